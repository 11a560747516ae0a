/*
 * Decides whether a descriptor is a constructor that takes an inline-class value, either directly
 * or through a type parameter whose representative upper bound is such a type, with Result
 * excluded. isUnsafeConstructor filters on the constructor itself and then tests each value
 * parameter with isUnsafeType. isUnsafeType combines the classifier check with the type-parameter
 * check, and the type-parameter check recurses through upper bounds.
 */
package net.pelvevik.androidcolocator.resolve

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.builtins.StandardNames
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibilities
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.typeUtil.TypeUtilsKt

// Only constructors of non-inline classes that take a parameter of an unsafe type qualify
fun CallableMemberDescriptor.isUnsafeConstructor(): Boolean {
    // Any descriptor that is not a class constructor yields false.
    val constructorDescriptor = this as? ClassConstructorDescriptor ?: return false

    // Private constructors and sealed constructed classes are excluded too.
    return !DescriptorVisibilities.isPrivate(constructorDescriptor.visibility) &&
            !constructorDescriptor.constructedClass.isInline &&
            !kotlin.reflect.jvm.internal.impl.resolve.DescriptorUtils.isSealedClass(constructorDescriptor.constructedClass) &&
            constructorDescriptor.valueParameters.any { it.type.isUnsafeType() }
}

/**
 * This recurses: for T : U with U : SomeInline, T's bound U is a type parameter, whose bound is
 * inline, so T counts as unsafe.
 */
private fun KotlinType.isTypeParameterUnsafe(): Boolean =
        (constructor.declarationDescriptor as? TypeParameterDescriptor)
                ?.let { TypeUtilsKt.getRepresentativeUpperBound(it) }
                ?.isUnsafeType() == true

private fun KotlinType.isUnsafeType(): Boolean = isUnsafeClassifierType() || isTypeParameterUnsafe()

fun DeclarationDescriptor.isUnsafeDeclaration() =
        kotlin.reflect.jvm.internal.impl.resolve.InlineClassesUtilsKt.isInlineClass(this) && !(this as ClassDescriptor).isSpecialClass()

fun KotlinType.isUnsafeClassifierType(): Boolean =
        constructor.declarationDescriptor?.isUnsafeDeclaration() == true

/**
 * Matches only a fully qualified name equal to StandardNames.RESULT_FQ_NAME.
 */
private fun ClassDescriptor.isSpecialClass(): Boolean = DescriptorUtilsKt.getFqNameSafe(this) == StandardNames.RESULT_FQ_NAME
