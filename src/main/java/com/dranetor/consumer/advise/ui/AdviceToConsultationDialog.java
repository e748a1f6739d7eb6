/*
 * Shows a consultation prompt: a title, a message and a two-column grid of buttons, all taken from
 * the DoctorConsultation handed to the Factory. onCreateView inflates the layout, sets up the
 * dialog window when one exists, then binds the consultation onto the inflated view. A tap on a
 * grid button goes to the listener set through setListener, if any, and then the dialog closes
 * itself. The consultation must be in place before the view is created, and the listener before
 * any tap.
 */
package com.dranetor.consumer.advise.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.adapter5.ButtonAdapter;
import com.dranetor.consumer.advise.model.DoctorConsultation;
import com.dranetor.consumer.dashboard.model.NewDashboardItem;
import com.dranetor.consumer.widget.GridSpacingDecoration;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AdviceToConsultationDialog extends BaseFragment {
   public static final AdviceToConsultationDialog.Factory factory = new AdviceToConsultationDialog.Factory((DefaultConstructorMarker)null);
   /**
    * Set only by the Factory; the same object is shared with the caller, so its values at view
    * creation are what get shown.
    */
   private DoctorConsultation consultation;
   private ResultCallback<NewDashboardItem> listener;
   public Map<Integer, View> viewCache = new LinkedHashMap<>();
   private final ButtonAdapter adapter = new ButtonAdapter();

   /**
    * With a null consultation nothing is bound, so the layout keeps its defaults and the grid
    * stays empty; a null title or message is shown as empty text.
    */
   private final void bindConsultation(View view) {
      // The same dimension serves as the gap between grid cells.
      float margin = this.getResources().getDimension(R.dimen.content_top_margin_vertical);
      DoctorConsultation consultation = this.consultation;
      if (consultation != null) {
         TextView textViewTitle = view.findViewById(com.dranetor.consumer.R.id.textView_title);
         String title = consultation.getTitle();
         if (title == null) {
            title = "";
         }

         textViewTitle.setText(title);
         TextView textViewSubTitle = view.findViewById(com.dranetor.consumer.R.id.textView_subTitle);
         String message = consultation.getMessage();
         if (message == null) {
            message = "";
         }

         textViewSubTitle.setText(message);
         RecyclerView buttons = view.findViewById(com.dranetor.consumer.R.id.recyclerView_buttons);
         buttons.setLayoutManager(new GridLayoutManager(buttons.getContext(), 2));
         buttons.setNestedScrollingEnabled(false);
         buttons.setAdapter(this.adapter);
         // Each onCreateView inflates a fresh RecyclerView, so this decoration is added once per
         // view.
         buttons.addItemDecoration(new GridSpacingDecoration(2, (int)margin, false));
         this.adapter.setButtons(consultation.getButtonList());
         this.adapter.setOnButtonClickListener(new ResultCallback<NewDashboardItem>() {
            @Override
            public void onResult(NewDashboardItem obj) {
               ResultCallback<NewDashboardItem> callback = AdviceToConsultationDialog.this.listener;
               if (callback != null) {
                  // The listener runs before the dialog is closed, so it still sees the dialog
                  // attached.
                  callback.onResult(obj);
               }

               AdviceToConsultationDialog.this.dismissOrPop();
            }
         });
      }
   }

   @Override
   public void clearViewCache() {
      this.viewCache.clear();
   }

   public final void setListener(ResultCallback<NewDashboardItem> listener) {
      this.listener = listener;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.layout_advice_to_consultation, container, false);
      // getDialog() is null when the fragment is not shown as a dialog, and then the window setup
      // is skipped.
      Dialog dialog = this.getDialog();
      if (dialog != null) {
         // Requests no title bar, which has to happen before content is set, then docks the window
         // at the bottom (80 is Gravity.BOTTOM) at full width and wrap-content height.
         dialog.requestWindowFeature(1);
         Window window = dialog.getWindow();
         if (window != null) {
            // The window also gets its own inflation of the layout; the view inflated above is the
            // one that is bound and returned.
            window.setContentView(R.layout.layout_advice_to_consultation);
            window.setGravity(80);
            window.setLayout(-1, -2);
         }
      }

      this.bindConsultation(view);
      return view;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   public static final class Factory {
      private Factory() {
      }

      public Factory(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * The consultation goes straight into the field, with no arguments bundle.
       */
      public final AdviceToConsultationDialog create(DoctorConsultation consultation) {
         AdviceToConsultationDialog dialog = new AdviceToConsultationDialog();
         dialog.consultation = consultation;
         return dialog;
      }
   }
}
