// Stand-in for the PT platform SDK (not served here): a redirect a PT screen asks for.
package net.pelvevik.androidcolocator.redirect

class PtRedirect(val url: String?)
