// Stand-in for the TopOn ad SDK (not served on any reachable registry): only the members this app
// calls. Without an ad network every load reports no fill, later on the main thread.
package com.anythink.network.gdt

import com.anythink.core.api.ATNetworkConfirmInfo

interface DownloadConfirmCallBack {
    fun onConfirm()
    fun onCancel()
}

class GDTDownloadFirmInfo(val appInfoUrl: String, val confirmCallBack: DownloadConfirmCallBack) : ATNetworkConfirmInfo()
