// Stand-in for the PT platform SDK (not served here): the module set PTCore is set up with: module
// factories (MSModuleFactory), the info modules (InfoModules) and their deep links (DeepLink).
package net.pelvevik.androidcolocator.modules

interface MSModuleFactory

class InfoModules(val moduleFactories: List<MSModuleFactory>, val deepLinks: Map<String, DeepLink>)

class DeepLink(val link: String)
