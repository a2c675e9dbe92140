// Stand-in for the ad SDK: an ad's size in pixels.
package com.pelrizo.support.ad.base.model.size

class AdSize(val width: Int, val height: Int)
