/*
 * Sets the JVM class for these top-level functions to HelperExtensionsKt, so Java code calls them
 * as static methods of that class. Extensions compile to static methods whose first parameter is
 * the receiver. So any extension whose signature matches a plain function here needs a JVM name of
 * its own.
 */
@file:JvmName("HelperExtensionsKt")

package com.dranetor.consumer.helpers

import android.text.Spanned
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.dashboard.model.NewDashboardItem
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.product.model.BaseItem
import com.dranetor.consumer.profile.model.Address

// Kotlin forms of the Java helpers in this package (StringUtilsKt, DashboardNavigationKt,
// AddressUtils, BrandIdLoader, ProductPriceUtils, NumberUtils), as the Kotlin screens import and
// call them: top-level functions, plain or as extensions. Each one hands on to the Java helper.

fun toTitleCase(value: String?): String? = StringUtilsKt.toTitleCase(value)

/**
 * Without this, the extension and toTitleCase(String?) above would both compile to
 * toTitleCase(String) and clash. Kotlin callers still see the name toTitleCase.
 */
@JvmName("toTitleCaseOf")
fun String?.toTitleCase(): String? = StringUtilsKt.toTitleCase(this)

fun parseHtml(html: String?): Spanned? = StringUtilsKt.parseHtml(html)

/**
 * Renamed for the same clash with parseHtml(String?) above.
 */
@JvmName("parseHtmlOf")
fun String?.parseHtml(): Spanned? = StringUtilsKt.parseHtml(this)

/**
 * A property compiles to getParseHtml(String), so it needs no rename.
 */
val String?.parseHtml: Spanned?
    get() = StringUtilsKt.parseHtml(this)

fun isValidUri(value: String?): Boolean = StringUtilsKt.isValidUri(value)

/**
 * Renamed for the same reason as toTitleCaseOf.
 */
@JvmName("isValidUriOf")
fun String?.isValidUri(): Boolean = StringUtilsKt.isValidUri(this)

fun sanitizeName(value: String?): String? = StringUtilsKt.sanitizeName(value)

fun isOrderPlacedType(type: String?): Boolean = StringUtilsKt.isOrderPlacedType(type)

fun String?.substringBefore(parameter: String): String? = StringUtilsKt.substringBefore(this, parameter)

fun String?.parseQueryParams(parameter: String): Map<String, String>? = StringUtilsKt.parseQueryParams(this, parameter)

fun String?.joinWordsWith(specialCharacter: String): String? = StringUtilsKt.joinWordsWith(this, specialCharacter)

fun String?.isHttpUrl(): Boolean = StringUtilsKt.isHttpUrl(this)

fun String?.hashWithSalt(saltSource: String?): String? = StringUtilsKt.hashWithSalt(this, saltSource)

fun String?.extractSixDigits(): String? = StringUtilsKt.extractSixDigits(this)

/** The label as an event name for the marketing events: trimmed, and null when blank. */
fun String?.parseAsCallName(): String? = this?.trim()?.takeIf { it.isNotEmpty() }

fun openDashboardItem(currentFragment: BaseFragment?, item: NewDashboardItem?, eventAction: String? = null) =
    DashboardNavigationKt.openDashboardItem(currentFragment, item, eventAction)

fun openCategory(currentFragment: BaseFragment?, categoryItem: CategoryItemResponse, categoryId: Long? = 0L) =
    DashboardNavigationKt.openCategory(currentFragment, categoryItem, categoryId)

/**
 * The receiver becomes the first parameter, which would otherwise match openCategory above
 * exactly.
 */
@JvmName("openCategoryFrom")
fun BaseFragment.openCategory(categoryItem: CategoryItemResponse, categoryId: Long? = 0L) =
    DashboardNavigationKt.openCategory(this, categoryItem, categoryId)

fun getFullAddress(address: Address?): String? = AddressUtils.getFullAddress(address)

/**
 * Renamed so it does not match getFullAddress(Address?) above.
 */
@JvmName("getFullAddressOf")
fun Address?.getFullAddress(): String? = AddressUtils.getFullAddress(this)

fun getAddressTypeLabel(address: Address?): String? = AddressUtils.getAddressTypeLabel(address)

fun Address?.getAddressSummary(): String? = AddressUtils.getAddressSummary(this)

fun Address?.getAddressLines(): String? = AddressUtils.getAddressLines(this)

fun saveFilterAddress(address: Address?) = AddressUtils.saveFilterAddress(address)

fun loadBrandId(): Long = BrandIdLoader.loadBrandId()

fun BaseItem.getDiscountPercent(): Int = ProductPriceUtils.getDiscountPercent(this)

/**
 * The receivers are nullable, so these can be called on a null Double; NumberUtils decides the
 * result in that case.
 */
fun Double?.formatRupees(): String = NumberUtils.formatRupees(this)

fun Double?.formatAmount(): String = NumberUtils.formatCurrency(this)

fun Double?.doubleToCeilInt(): Int = NumberUtils.doubleToCeilInt(this)

fun getLoginMessage(context: android.content.Context?): String? = AppActions.getLoginMessage(context)

fun getDrawable(context: android.content.Context?, drawable: Int): android.graphics.drawable.Drawable? =
    AppActions.getDrawable(context, drawable)

/** Downloads the report through AppActions.downloadReport. */
fun android.content.Context?.downloadReport(url: String?) = AppActions.downloadReport(this, url)

/** Downloads the invoice through AppActions.downloadInvoice. */
fun android.content.Context?.downloadInvoice(url: String?) = AppActions.downloadInvoice(this, url)
