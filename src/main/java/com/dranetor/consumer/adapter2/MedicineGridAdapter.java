/*
 * Reuses PharmacyAdapter2's medicine rows unchanged, except that onItemViewCreated hides the
 * llayout_main_add_medicine block in each row view it is given.
 */
package com.dranetor.consumer.adapter2;

import android.view.View;

import androidx.annotation.NonNull;

import com.vijayadiagnostic.app.R;
import com.dranetor.consumer.helpers.UIExtensionsKt;

/**
 * The medicine list for browsing only, where buying is not offered: the rows of PharmacyAdapter2
 * without their add and quantity controls.
 */
public class MedicineGridAdapter extends PharmacyAdapter2 {

    @Override
    protected void onItemViewCreated(@NonNull View itemView) {
        // GONE rather than INVISIBLE, so the hidden controls take no space in the row.
        UIExtensionsKt.setVisibility(itemView.findViewById(R.id.llayout_main_add_medicine), View.GONE);
    }
}
