// Stand-in for the gdt ad network's provider: a placeholder ad in its own colour.
package com.pelrizo.support.ad.gdt.provider

import com.pelrizo.support.ad.base.PlaceholderAdProvider

class GdtAdProvider : PlaceholderAdProvider("gdt", 0xFF2A9D8F.toInt())
