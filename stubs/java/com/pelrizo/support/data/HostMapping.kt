// Stand-in for the maker's data library: [host] resolves to [address].
package com.pelrizo.support.data

class HostMapping(val address: String, val host: String)
