// Stand-in for the MagicIndicator tab bar library (not served on any reachable registry): only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
