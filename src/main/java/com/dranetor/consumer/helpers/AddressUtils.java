/*
 * Turns an Address into display strings and stores it as the doctor filter address. The string
 * builders drop null fields with listOfNotNull and join the rest with ", " without truncation;
 * empty strings are not dropped. The string methods accept a null address: getFullAddress then
 * returns null, and the others build from no fields.
 */
package com.dranetor.consumer.helpers;

import android.text.TextUtils;

import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.hsservices.doctor.model.FilterPreference;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AddressUtils {
  public static final String getAreaAndAddress1(Address address) {
    // Example: areaName "mg road" and address1 "12 main st" give "mg road, 12 main st" before
    // title-casing.
    return StringUtilsKt.toTitleCase(CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{(address == null ? null : address.areaName), (address == null ? null : address.address1)}
    ), ", ", "", "", -1, "...", null));
  }

  public static final String getAddressTypeLabel(Address address) {
    String label = "";

    // A null address or a negative addressType yields "" without touching resources.
    if ((address != null ? address.addressType : -1) > -1) {
      String[] labels = HSApplication.getInstance().getResources().getStringArray(R.array.array_address_types);
      Intrinsics.checkNotNullExpressionValue(labels, "getInstance().resources.\u2026rray.array_address_types)");
      int addressType = address.addressType;
      // Labels are offset by one: addressType 0 reads labels[1]; a type past the array end leaves
      // the label empty.
      if (addressType + 1 < labels.length) {
        label = labels[addressType + 1];
      }

      // Type 2 with its own non-empty label shows that label instead, e.g. "Gym".
      if (addressType == 2 && !TextUtils.isEmpty(address.label)) {
        label = address.label;
      }
    }

    return label;
  }

  public static final String getAddressSummary(Address address) {
    long addressId = address == null ? 0 : address.addressId;
    String summary;
    // Saved addresses (positive id) show their type label; otherwise the door number is used, else
    // the joined address1, address2, areaName and pinCode.
    if (addressId > 0) {
      summary = getAddressTypeLabel(address);
    } else if (!TextUtils.isEmpty(address == null ? null : address.doorNo)) {
      summary = address == null ? null : address.doorNo;
    } else {
      summary = CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{(address == null ? null : address.address1), (address == null ? null : address.address2), (address == null ? null : address.areaName), (address == null ? null : address.pinCode)}
      ), ", ", "", "", -1, "...", null);
    }

    return summary;
  }

  public static final String getFullAddress(Address address) {
    return address == null ? null : CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{(address.address1), (address.address2), (address.areaName), (address.cityName), (address.stateName), (address.pinCode)}
    ), ", ", "", "", -1, "...", null);
  }

  public static final String getAddressLines(Address address) {
    return StringUtilsKt.toTitleCase(CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{(address == null ? null : address.address1), (address == null ? null : address.address2)}), ", ", "", "", -1, "...", null));
  }

  public static final void saveFilterAddress(Address address) {
    FilterPreference filter = AppPreferences.getInstance().getDoctorFilter();
    // Read-modify-write: the filter fetched from preferences is changed and stored back whole.
    filter.address = address;
    AppPreferences.getInstance().setDoctorFilter(filter);
  }
}
