/*
 * One method with no default, registered through ProviderManager.
 */
package com.zaltabex.lib_provider;

public interface IUserModuleProvider {
    void updateUserInfoByToken();
}
