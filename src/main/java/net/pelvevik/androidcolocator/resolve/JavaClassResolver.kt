package net.pelvevik.androidcolocator.resolve

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaResolverCache
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaPackageFragmentProvider
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaPackageFragment
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass
import kotlin.reflect.jvm.internal.impl.load.java.structure.LightClassOriginKind

class JavaClassResolver(
        val packageFragmentProvider: LazyJavaPackageFragmentProvider,
        private val resolverCache: JavaResolverCache
) {
    fun resolveClass(jc: JavaClass): ClassDescriptor? {
        val fqName = jc.fqName
        // Classes from sources are resolved through the cache
        if (fqName != null && jc.lightClassOriginKind == LightClassOriginKind.SOURCE) {
            return resolverCache.getClassResolvedFromSource(fqName)
        }

        // Nested classes are looked up in the inner classes scope of their outer class
        val outerClass = jc.outerClass
        // Recursion resolves the outer chain first, so a failure at any level, or a non-class
        // result, yields null.
        if (outerClass != null) {
            return resolveClass(outerClass)?.unsubstitutedInnerClassesScope?.getContributedClassifier(
                    jc.name, NoLookupLocation.FROM_JAVA_LOADER
            ) as? ClassDescriptor
        }

        // A top-level class without a qualified name cannot be found by package.
        if (fqName == null) return null

        // Only the first fragment of the parent package is searched; if there are no fragments,
        // the result is null.
        return packageFragmentProvider.getPackageFragments(fqName.parent()).firstOrNull()?.findClassifierByJavaClass(jc)
    }
}

/** The library keeps this lookup internal to its module: its JVM name carries the module suffix. */
private fun LazyJavaPackageFragment.findClassifierByJavaClass(jc: JavaClass): ClassDescriptor? =
        `findClassifierByJavaClass$descriptors_jvm`(jc)
