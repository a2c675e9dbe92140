// Stand-in for the ks ad network's provider: a placeholder ad in its own colour.
package com.pelrizo.support.ad.ks.provider

import com.pelrizo.support.ad.base.PlaceholderAdProvider

class KsAdProvider : PlaceholderAdProvider("ks", 0xFFE76F51.toInt())
