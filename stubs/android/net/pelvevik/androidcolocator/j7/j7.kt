// Stand-in for the PT platform SDK (not served here; its shrunk names kept): the module set PTCore
// is set up with: module factories (a), the info modules (b) and their deep links (c).
package net.pelvevik.androidcolocator.j7

interface a

class b(val moduleFactories: List<a>, val deepLinks: Map<String, c>)

class c(val link: String)
