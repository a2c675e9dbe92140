// Stand-in for the baidu ad network's provider: a placeholder ad in its own colour.
package com.pelrizo.support.ad.baidu.provider

import com.pelrizo.support.ad.base.PlaceholderAdProvider

class BaiduAdProvider : PlaceholderAdProvider("baidu", 0xFF3A5BD9.toInt())
