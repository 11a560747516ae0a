package net.pelvevik.androidcolocator.resolve

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.c
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import net.pelvevik.androidcolocator.types.upperBound

// Only constructors of non-inline classes that take a parameter of an unsafe type qualify
fun CallableMemberDescriptor.isUnsafeConstructor(): Boolean {
    // Any callable other than a class constructor is never treated as unsafe.
    val constructorDescriptor = this as? ClassConstructorDescriptor ?: return false

    return !Visibilities.a(constructorDescriptor.visibility) &&
            !constructorDescriptor.constructedClass.isInline &&
            !kotlin.reflect.jvm.internal.impl.resolve.a.s(constructorDescriptor.constructedClass) &&
            constructorDescriptor.valueParameters.any { it.type.isUnsafeType() }
}

/**
 * A type parameter is unsafe only when its upper bound is unsafe; a missing descriptor or bound
 * gives false.
 */
private fun KotlinType.isTypeParameterUnsafe(): Boolean =
        (constructor.declarationDescriptor as? TypeParameterDescriptor)
                ?.upperBound()
                ?.isUnsafeType() == true

/**
 * Unsafe if the classifier itself is unsafe, or if it is a type parameter whose bound is.
 */
private fun KotlinType.isUnsafeType(): Boolean = isUnsafeClassifierType() || isTypeParameterUnsafe()

/**
 * The cast runs only after the first check passes, because && short-circuits.
 */
fun DeclarationDescriptor.isUnsafeDeclaration() =
        kotlin.reflect.jvm.internal.impl.resolve.b.a(this) && !(this as ClassDescriptor).isSpecialClass()

/**
 * A type with no declaration descriptor is never unsafe.
 */
fun KotlinType.isUnsafeClassifierType(): Boolean =
        constructor.declarationDescriptor?.isUnsafeDeclaration() == true

private fun ClassDescriptor.isSpecialClass(): Boolean = c(this) == kotlin.reflect.jvm.internal.impl.resolve.a.g
