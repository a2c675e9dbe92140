// Stand-in for the pangolin ad network's provider: a placeholder ad in its own colour.
package com.pelrizo.support.ad.pangolin.provider

import com.pelrizo.support.ad.base.PlaceholderAdProvider

class PangolinAdProvider : PlaceholderAdProvider("pangolin", 0xFF6D597A.toInt())
