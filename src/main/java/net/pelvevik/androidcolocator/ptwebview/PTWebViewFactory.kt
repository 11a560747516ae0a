/*
 * Builds the web view fragments by calling each class's no-argument primary constructor through
 * reflection and storing the values as fragment arguments. createWithArgs fills the URL's
 * placeholders before storing it, and createWithRedirect stores its values unchanged.
 */
package net.pelvevik.androidcolocator.ptwebview

import com.telrenia.module.ptcore.Hub
import com.telrenia.module.ptcore.putFragmentArgs
import kotlin.reflect.full.primaryConstructor

public fun createWithArgs(
  hub: Hub,
  url: String,
  extraParameters: Array<Pair<String, String?>>,
  subprojectName: String?,
): PTWebViewFragment {
  // The primaryConstructor!! call throws when the class has no primary constructor or when that
  // constructor needs arguments.
  return PTWebViewFragment::class.primaryConstructor!!.call().apply {
    putFragmentArgs(
      "URL" to url.replacePlaceholders(*extraParameters),
      "SUBPROJECT_NAME" to subprojectName,
    )
  }
}

public fun createWithRedirect(
  hub: Hub,
  url: String? = null,
  redirectionUrl: String? = null,
  externalBrowserLinks: String? = null,
  subprojectName: String? = null,
): PTWebViewFragment {
  // The returned instance must be a PTWebViewFragment, because that is the declared return type.
  return RedirectWebViewFragment::class.primaryConstructor!!.call().apply {
    putFragmentArgs(
      "URL" to url,
      "redirectionURL" to redirectionUrl,
      "EXTERNAL_BROWSER_LINKS" to externalBrowserLinks,
      "SUBPROJECT_NAME" to subprojectName,
    )
  }
}

/**
 * Pairs are applied in order, so a value that contains "{otherKey}" can itself be replaced by a
 * later pair.
 */
private fun String.replacePlaceholders(vararg additionalParameters: Pair<String, String?>): String {
  var converted = this
  additionalParameters.forEach { (key, value) ->
    if (value != null) {
      // For example, the pair ("city", "Oslo") turns "a/{city}" into "a/Oslo".
      converted = converted.replace("{$key}", value)
    }
  }
  return converted
}
