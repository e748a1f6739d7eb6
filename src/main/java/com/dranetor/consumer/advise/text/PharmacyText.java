/*
 * Formats pharmacy and medication data from product models into display strings, and answers
 * yes/no checks over item lists. The label helpers (displayForm, medicineLabel, strengthAndForm
 * and productDisplayName) each read a single Pharmacy and tolerate missing fields. doseLabel and
 * buildDoseDescription read its Dose list; buildDoseDescription reuses productDisplayName for both
 * its dose lines and its title. hasOutOfStockItem and hasRxDrug scan a list and stop at the first
 * match. All methods are static and keep no state.
 */
package com.dranetor.consumer.advise.text;

import android.text.TextUtils;

import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.StringUtilsKt;
import com.dranetor.consumer.product.model.BaseGenericMedicine;
import com.dranetor.consumer.product.model.Dose;
import com.dranetor.consumer.product.model.Pharmacy;
import com.dranetor.consumer.product.model.Product;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Pharmacy/medication label + dose-schedule helpers.
 */
public final class PharmacyText {

    /** "Tablet Strip" for tablet forms, otherwise the drug form; "" when absent. */
    public static String displayForm(Pharmacy pharmacy) {
        // The form is lower-cased before the check, so "Film Coated TABLET" also maps to "Tablet
        // Strip".
        boolean isSolidDosageForm = pharmacy != null && pharmacy.getDrugForm() != null && StringsKt.contains(pharmacy.getDrugForm().toLowerCase(), "tablet", false);
        if (isSolidDosageForm) {
            return "Tablet Strip";
        }
        return (pharmacy == null || pharmacy.getDrugForm() == null) ? "" : pharmacy.getDrugForm();
    }

    /** Strength, drug form and generic name joined by spaces, skipping missing parts. */
    public static String medicineLabel(Pharmacy pharmacy) {
        List list = new ArrayList();
        list.add(pharmacy == null ? null : pharmacy.getMedicineStrength());
        list.add(pharmacy == null ? null : pharmacy.getDrugForm());
        BaseGenericMedicine genericMedicine = pharmacy == null ? null : pharmacy.getGenericMedicine();
        list.add(genericMedicine == null ? null : genericMedicine.getGenericMedicineName());
        // filterNotNull drops absent parts, so strength "10 mg" with a null form and generic name
        // "X" gives "10 mg X"; when all three are absent the result is "".
        String label = CollectionsKt.joinToString(CollectionsKt.filterNotNull(list), " ", "", "", -1, "...", null);
        return label;
    }

    /** Dose time-slot string e.g. "1-0-1-0" ("0-" for skipped slots, no trailing dash); "" when too short. */
    public static String doseLabel(Pharmacy pharmacy) {
        StringBuilder doseLabel = new StringBuilder();
        if (pharmacy != null) {
            Iterable<Dose> doses = pharmacy.getDoses();
            if (doses != null) {
                for (Dose dose : doses) {
                    if (dose.getShouldConsume()) {
                        // A quantity with no fractional part goes through NumberUtils.floatToInt
                        // instead of being appended as the Float, whose text would end in ".0".
                        boolean isWhole = dose.getDoseQuantity() % 1 == 0.0f;
                        Float quantity = dose.getDoseQuantity();
                        Number number = quantity;
                        if (isWhole) {
                            number = NumberUtils.floatToInt(quantity);
                        }
                        doseLabel.append(number);
                        doseLabel.append("-");
                    } else {
                        // Each dose adds one slot in list order, consumed or not, so slot
                        // positions stay aligned with the dose list.
                        doseLabel.append("0-");
                    }
                }
            }
        }
        // Drops the trailing dash; e.g. quantities 1, skipped, 0.5 build "1-0-0.5-" and return
        // "1-0-0.5". A single-slot result such as "1-" is only two characters long and yields "",
        // as do a null pharmacy and null doses.
        if (doseLabel.toString().length() > 2) {
            return doseLabel.substring(0, doseLabel.length() - 1);
        }
        return "";
    }

    /** True when any item has a zero net price or a zero quantity. */
    public static boolean hasOutOfStockItem(List<Pharmacy> list) {
        Object obj = null;
        if (list != null) {
            Iterator<Pharmacy> it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Object next = it.next();
                Pharmacy pharmacy = (Pharmacy) next;
                // An item counts as out of stock when its net price is exactly 0.0 or its quantity
                // is 0; a null list gives false.
                if ((pharmacy.getNetPrice() == 0.0d) || pharmacy.getQuantity() == 0) {
                    obj = next;
                    break;
                }
            }
            obj = (Pharmacy) obj;
        }
        return obj != null;
    }

    /** True when any product is marked Rx (prescription) drug. */
    public static boolean hasRxDrug(List<? extends Product> list) {
        Object obj = null;
        if (list != null) {
            Iterator<? extends Product> it = list.iterator();
            // Stops at the first Rx product; a null or empty list gives false.
            while (it.hasNext()) {
                Object next = it.next();
                if (((Product) next).getRxDrug()) {
                    obj = next;
                    break;
                }
            }
        }
        return obj != null;
    }

    /** Title (first item's display name) and dose lines for the doses due at the given time of day. */
    public static String[] buildDoseDescription(List<Pharmacy> list, Integer displayType, long time) {
        // Product names are used only when displayType is exactly 1; null or any other value
        // selects generic name plus strength.
        boolean useProductName = displayType != null && displayType.intValue() == 1;
        // Keep only the time of day, dated 1 January 1970, to compare with the doses' consume time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(1970, 0, 1);
        long timeOfDay = calendar.getTimeInMillis();
        StringBuilder desc = new StringBuilder();
        String title = "";
        if (list != null) {
            for (Pharmacy pharmacy : list) {
                Iterable<Dose> doses = pharmacy.getDoses();
                if (doses == null) {
                    continue;
                }
                List<Dose> dueDoses = new ArrayList<>();
                for (Dose dose : doses) {
                    // Uses exact equality: a dose matches only when its stored consume time equals
                    // this 1970-dated time of day to the millisecond, so both must be built in the
                    // same time zone.
                    if (dose.getShouldConsume() && dose.getConsumeTime() == timeOfDay) {
                        dueDoses.add(dose);
                    }
                }
                Collection<StringBuilder> rows = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dueDoses, 10));
                for (Dose dose : dueDoses) {
                    // Each due dose appends one line such as a newline followed by "Name 5 mg ( 1
                    // tablet ), After food"; the food part is added only when takenWhenFood is
                    // non-empty.
                    desc.append("\n");
                    desc.append(productDisplayName(pharmacy, useProductName));
                    desc.append(" ");
                    String medicineStrength = pharmacy.getMedicineStrength();
                    if (medicineStrength == null) {
                        medicineStrength = "";
                    }
                    desc.append(medicineStrength);
                    desc.append(" ( ");
                    boolean isWhole = dose.getDoseQuantity() % 1 == 0.0f;
                    Float quantity = dose.getDoseQuantity();
                    Number number = quantity;
                    if (isWhole) {
                        number = NumberUtils.floatToInt(quantity);
                    }
                    desc.append(number);
                    desc.append(" ");
                    String doseUnit = pharmacy.getDoseUnit();
                    if (doseUnit == null) {
                        doseUnit = "";
                    }
                    desc.append(doseUnit);
                    desc.append(" )");
                    desc.append(TextUtils.isEmpty(pharmacy.getTakenWhenFood()) ? ""
                            : Intrinsics.stringPlus(", ", pharmacy.getTakenWhenFood()));
                    rows.add(desc);
                }
            }
        }
        // The title comes from the first item in the list even when that item has no dose due at
        // the given time; an empty or null list keeps "".
        if (list != null) {
            Pharmacy first = CollectionsKt.firstOrNull(list);
            if (first != null) {
                String name = productDisplayName(first, useProductName);
                if (name != null) {
                    title = name;
                }
            }
        }
        // trim removes the newline that starts the first dose line.
        return new String[]{title, desc.toString().trim()};
    }

    /** Strength and drug form joined by a space. */
    public static String strengthAndForm(Pharmacy pharmacy) {
        List<String> list = new ArrayList<>();
        if (pharmacy != null) {
            String medicineStrength = pharmacy.getMedicineStrength();
            if (medicineStrength != null) {
                list.add(medicineStrength);
            }
        }
        if (pharmacy != null) {
            String drugForm = pharmacy.getDrugForm();
            if (drugForm != null) {
                list.add(drugForm);
            }
        }
        // Both parts are null-checked before joining, so the mapper only sees strings; with
        // neither part present the result is "".
        return StringsKt.trim(CollectionsKt.joinToString(list, " ", "", "", -1, "...", StringMapper.INSTANCE)).toString();
    }

    /** Product name, or generic name plus strength, title-cased. */
    public static String productDisplayName(Pharmacy pharmacy, Boolean useProductName) {
        String productName;
        if (pharmacy == null) {
            productName = null;
        } else {
            // areEqual lets a null flag take the generic-name branch instead of failing.
            if (Intrinsics.areEqual(useProductName, Boolean.TRUE)) {
                productName = pharmacy.getProductName();
            } else {
                StringBuilder sb = new StringBuilder();
                BaseGenericMedicine genericMedicine = pharmacy.getGenericMedicine();
                String genericMedicineName = "";
                if (genericMedicine != null) {
                    String name = genericMedicine.getGenericMedicineName();
                    if (name != null) {
                        genericMedicineName = name;
                    }
                }
                // The space is always added, so a missing generic name or strength leaves a
                // leading or trailing space before title-casing, e.g. " 5 mg".
                sb.append(genericMedicineName).append(' ');
                String medicineStrength = pharmacy.getMedicineStrength();
                sb.append(medicineStrength == null ? "" : medicineStrength);
                productName = sb.toString();
            }
        }
        // The result is null only when pharmacy is null or, in product-name mode, when its product
        // name is null.
        if (productName == null) {
            return null;
        }
        return StringUtilsKt.toTitleCase(productName);
    }

}
