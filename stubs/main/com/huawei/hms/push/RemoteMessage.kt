// Stand-in for Huawei's HMS push message (not served by any registry); only the members this
// project calls: the message's data payload.
package com.huawei.hms.push

class RemoteMessage(val dataOfMap: Map<String, String>)
