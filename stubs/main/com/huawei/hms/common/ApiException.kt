// Stand-in for Huawei's HMS API exception (not served by any registry).
package com.huawei.hms.common

class ApiException(message: String) : Exception(message)
