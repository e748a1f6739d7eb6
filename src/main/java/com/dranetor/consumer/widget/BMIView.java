/*
 * A form widget that keeps height and weight in two units each and shows the resulting body mass
 * index. Height comes from feet and inch spinners or a centimetre field, and weight comes from one
 * text field read as kilograms or pounds according to a unit spinner. Each input handler updates
 * the shared fields, mirrors the value into the other unit, refreshes the BMI text and sends a
 * BMIValues snapshot to the optional change listener. The view itself watches the centimetre
 * field, and the spinner handlers detach it while they rewrite that field, so the two height
 * inputs do not keep updating each other.
 */
package com.dranetor.consumer.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranetor.consumer.util.DecimalInputFilter;
import com.dranetor.consumer.util.NumberUtils;
import com.vijayadiagnostic.app.R;

import java.util.Locale;

public class BMIView extends FrameLayout implements TextWatcher {
   /**
    * Position 0 of the feet and inch lists is a label, so a spinner position p means p - 1 units.
    */
   private static final String[] feetOptions = new String[]{"ft", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
   private static final String[] heightUnitOptions = new String[]{"ft-in", "cms"};
   private static final String[] inchOptions = new String[]{"in", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
   private static final String[] weightUnitOptions = new String[]{"kgs", "lbs"};
   private TextView bmiText;
   /**
    * Null until setOnBMIChangeListener is called; notifyBMIChange checks it.
    */
   private BMIView.BMIChangeListener changeListener = null;
   private EditText heightCmsInput;
   private Spinner feetSpinner;
   /**
    * heightFeet and heightInches are the values BMI is computed from; the handlers keep heightCms
    * in step with them.
    */
   private int heightFeet;
   private Spinner inchSpinner;
   private float heightCms;
   private int heightInches;
   private boolean isHeightInFtIn = true;
   /**
    * Selects which of weightKgs and weightLbs the weight field shows and parses; BMI always uses
    * weightKgs.
    */
   private boolean isWeightInKgs = true;
   private float weightKgs;
   private float weightLbs;
   private EditText weightInput;

   public BMIView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.init();
   }

   /**
    * Returns 0 unless weight is positive, feet at least 1 and inches at least 0. Example: 70 kg at
    * 5 ft 9 in gives 1.7531 m, squared 3.0734, so about 22.78.
    */
   public static double computeBMI(float weight, int feet, int inches) {
      double bmi;
      if(weight > 0.0F && feet > 0 && inches > -1) {
         // height in metres
         double heightMetres = (double)feet * 0.3049D + (double)inches * 0.0254D;
         bmi = (double)weight / (heightMetres * heightMetres);
      } else {
         bmi = 0.0D;
      }

      return bmi;
   }

   /**
    * Truncates cms to whole inches and splits them into feet and a remainder: 170 cm gives 66 in,
    * so [5, 6]. A remainder of 11 is lowered to 10.
    */
   private static int[] cmsToFeetInches(float cms) {
      boolean clampInches = true;
      int[] result = new int[]{0, 0};
      int totalInches = (int)(0.3937008F * cms);
      result[0] = totalInches / 12;
      totalInches %= 12;
      result[1] = totalInches;
      if(totalInches < 11) {
         clampInches = false;
      }

      if(clampInches) {
         --result[1];
      }

      return result;
   }

   /**
    * Example: 5 ft 6 in is 66 inches, which gives 167.64 cm.
    */
   private static float feetInchesToCms(int feet, int inches) {
      return 2.54F * (float)(feet * 12 + inches);
   }

   /**
    * Inflates the layout and gives each field or spinner its filter or adapter. It then sets the
    * initial selections and text from the zero state, and only after that attaches the handlers.
    */
   private void init() {
      inflate(this.getContext(), R.layout.layout_bmi, this);
      EditText editText = this.findViewById(R.id.edittext_height_cms);
      this.heightCmsInput = editText;
      editText.setFilters(new InputFilter[]{new DecimalInputFilter(5, 2)});
      editText = this.findViewById(R.id.edittext_weight);
      this.weightInput = editText;
      editText.setFilters(new InputFilter[]{new DecimalInputFilter(5, 2)});
      TextView textView = this.findViewById(R.id.edittext_bmi);
      this.bmiText = textView;
      // The BMI field is output only.
      textView.setEnabled(false);
      Spinner spinner = this.findViewById(R.id.spinner_height_option_feet);
      this.feetSpinner = spinner;
      ArrayAdapter adapter = new ArrayAdapter(this.getContext(), android.R.layout.simple_spinner_item, feetOptions);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      this.feetSpinner.setAdapter(adapter);
      spinner = this.findViewById(R.id.spinner_height_option_inch);
      this.inchSpinner = spinner;
      adapter = new ArrayAdapter(this.getContext(), android.R.layout.simple_spinner_item, inchOptions);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      this.inchSpinner.setAdapter(adapter);
      Spinner heightUnitSpinner = this.findViewById(R.id.spinner_height_option);
      adapter = new ArrayAdapter(this.getContext(), android.R.layout.simple_spinner_item, heightUnitOptions);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      heightUnitSpinner.setAdapter(adapter);
      Spinner weightUnitSpinner = this.findViewById(R.id.spinner_weight_option);
      adapter = new ArrayAdapter(this.getContext(), android.R.layout.simple_spinner_item, weightUnitOptions);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      weightUnitSpinner.setAdapter(adapter);
      // spinner position 0 is the "ft"/"in" header, so values are offset by one
      this.feetSpinner.setSelection(this.heightFeet + 1);
      this.inchSpinner.setSelection(this.heightInches + 1);
      // Weight and feet both start at 0, so the field shows 0.00 and BMI shows 0.00 until input
      // arrives.
      this.weightInput.setText(String.format(Locale.getDefault(), "%.2f", new Object[]{Float.valueOf(this.weightKgs)}));
      this.bmiText.setText(String.format(Locale.getDefault(), "%.2f", new Object[]{Double.valueOf(computeBMI(this.weightKgs, this.heightFeet, this.heightInches))}));
      this.feetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Selecting the "ft" header yields -1, which computeBMI treats as no height and
            // answers with 0.
            BMIView.this.heightFeet = position - 1;
            BMIView.this.heightCms = BMIView.feetInchesToCms(BMIView.this.heightFeet, BMIView.this.heightInches);
            // Detaching the view's watcher stops this programmatic rewrite from re-parsing the cm
            // text and resetting the spinners. Reattaching it afterwards is also how the cm field
            // gets its watcher in the first place.
            BMIView.this.heightCmsInput.removeTextChangedListener(BMIView.this);
            BMIView.this.heightCmsInput.setText(String.format(Locale.getDefault(), "%.2f", new Object[]{Float.valueOf(BMIView.this.heightCms)}));
            BMIView.this.heightCmsInput.addTextChangedListener(BMIView.this);
            BMIView.this.bmiText.setText(String.format(Locale.getDefault(), "%.2f", new Object[]{Double.valueOf(BMIView.computeBMI(BMIView.this.weightKgs, BMIView.this.heightFeet, BMIView.this.heightInches))}));
            BMIView.this.notifyBMIChange();
         }

         public void onNothingSelected(AdapterView<?> parent) {
         }
      });
      this.inchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The "in" header yields -1, for which computeBMI returns 0.
            BMIView.this.heightInches = position - 1;
            BMIView.this.heightCms = BMIView.feetInchesToCms(BMIView.this.heightFeet, BMIView.this.heightInches);
            BMIView.this.heightCmsInput.removeTextChangedListener(BMIView.this);
            BMIView.this.heightCmsInput.setText(String.format(Locale.getDefault(), "%.2f", new Object[]{Float.valueOf(BMIView.this.heightCms)}));
            BMIView.this.heightCmsInput.addTextChangedListener(BMIView.this);
            BMIView.this.bmiText.setText(String.format(Locale.getDefault(), "%.2f", new Object[]{Double.valueOf(BMIView.computeBMI(BMIView.this.weightKgs, BMIView.this.heightFeet, BMIView.this.heightInches))}));
            BMIView.this.notifyBMIChange();
         }

         public void onNothingSelected(AdapterView<?> parent) {
         }
      });
      heightUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is ft-in. Only visibility changes; feet and inches remain the values BMI
            // uses, and heightCms is recomputed from them.
            BMIView.this.isHeightInFtIn = position == 0;
            BMIView.this.heightCms = BMIView.feetInchesToCms(BMIView.this.heightFeet, BMIView.this.heightInches);
            BMIView.this.updateHeightInputs(BMIView.this.isHeightInFtIn);
            BMIView.this.notifyBMIChange();
         }

         public void onNothingSelected(AdapterView<?> parent) {
         }
      });
      weightUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            boolean inKgs;
            if(position == 0) {
               inKgs = true;
            } else {
               inKgs = false;
            }

            BMIView.this.isWeightInKgs = inKgs;
            // The field watcher normally keeps both weights in sync. This step refreshes the other
            // unit from the selected one, then the field shows the selected one; for example, 70
            // kg switched to lbs shows 154.32.
            if(BMIView.this.isWeightInKgs) {
               BMIView bmiView = BMIView.this;
               bmiView.weightLbs = BMIView.kgToLbs(bmiView.weightKgs);
            } else {
               BMIView bmiView = BMIView.this;
               bmiView.weightKgs = BMIView.lbsToKg(bmiView.weightLbs);
            }

            float weight;
            if(BMIView.this.isWeightInKgs) {
               weight = BMIView.this.weightKgs;
            } else {
               weight = BMIView.this.weightLbs;
            }

            EditText input = BMIView.this.weightInput;
            String text;
            // A weight of zero or less is shown as an empty field rather than 0.00. Setting the
            // text also runs the weight watcher, which re-parses it in the new unit.
            if(weight > 0.0F) {
               Locale locale = Locale.getDefault();
               Object[] args = new Object[1];
               if(BMIView.this.isWeightInKgs) {
                  weight = BMIView.this.weightKgs;
               } else {
                  weight = BMIView.this.weightLbs;
               }

               args[0] = Float.valueOf(weight);
               text = String.format(locale, "%.2f", args);
            } else {
               text = "";
            }

            input.setText(text);
            BMIView.this.notifyBMIChange();
         }

         public void onNothingSelected(AdapterView<?> parent) {
         }
      });
      // This watcher is attached once and never removed, so programmatic setText on the weight
      // field, from the unit handler or setHeightAndWeight, also recomputes BMI and notifies.
      this.weightInput.addTextChangedListener(new TextWatcher() {
         public void afterTextChanged(Editable editable) {
            if(BMIView.this.isWeightInKgs) {
               // Parses the text in the displayed unit and derives the other, so weightKgs is
               // current for BMI whichever unit is shown.
               BMIView.this.weightKgs = NumberUtils.parseFloat(editable.toString());
               BMIView bmiView = BMIView.this;
               bmiView.weightLbs = BMIView.kgToLbs(bmiView.weightKgs);
            } else {
               BMIView.this.weightLbs = NumberUtils.parseFloat(editable.toString());
               BMIView bmiView = BMIView.this;
               bmiView.weightKgs = BMIView.lbsToKg(bmiView.weightLbs);
            }

            BMIView.this.bmiText.setText(String.format(Locale.getDefault(), "%.2f", new Object[]{Double.valueOf(BMIView.computeBMI(BMIView.this.weightKgs, BMIView.this.heightFeet, BMIView.this.heightInches))}));
            BMIView.this.notifyBMIChange();
         }

         public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
         }

         public void onTextChanged(CharSequence sequence, int start, int before, int count) {
         }
      });
   }

   /**
    * The two factors are near inverses: 1 kg is about 2.2046 lb, and 1 lb is about 0.4536 kg.
    */
   private static float kgToLbs(float kgs) {
      return 2.2046225F * kgs;
   }

   private static float lbsToKg(float lbs) {
      return 0.45359236F * lbs;
   }

   /**
    * Sends a fresh BMIValues snapshot; nothing is sent until a listener is set.
    */
   private void notifyBMIChange() {
      if(this.changeListener != null) {
         this.changeListener.onBMIChanged(this.getBMIValues());
      }

   }

   private void parseHeightCms(String text) {
      float cms = NumberUtils.parseFloat(text);
      this.heightCms = cms;
      // Heights above 332 cm are flagged on the field and reset the height to zero, so BMI reads
      // 0.
      if(cms > 332.0F) {
         this.heightCmsInput.setError("Invalid Height");
         this.heightFeet = 0;
         this.heightInches = 0;
         this.heightCms = 0.0F;
      } else {
         int[] feetInches = cmsToFeetInches(cms);
         this.heightFeet = feetInches[0];
         this.heightInches = feetInches[1];
         if(this.heightFeet > 0) {
            this.heightInches = feetInches[1] + 1;
         }
      }

   }

   /**
    * Hides all three height inputs, then shows either both spinners or the cm field.
    */
   private void updateHeightInputs(boolean showFtIn) {
      this.heightCmsInput.setVisibility(GONE);
      this.feetSpinner.setVisibility(GONE);
      this.inchSpinner.setVisibility(GONE);
      if(showFtIn) {
         this.feetSpinner.setVisibility(VISIBLE);
         this.inchSpinner.setVisibility(VISIBLE);
      } else {
         this.heightCmsInput.setVisibility(VISIBLE);
      }

   }

   /**
    * Runs for edits of the cm field. After parsing, the spinners move to match, plus one for the
    * header item, and their handlers, if they fire, rewrite the field with the watcher detached.
    */
   public void afterTextChanged(Editable editable) {
      this.parseHeightCms(editable.toString());
      this.feetSpinner.setSelection(this.heightFeet + 1);
      this.inchSpinner.setSelection(this.heightInches + 1);
      this.bmiText.setText(String.format(Locale.getDefault(), "%.2f", new Object[]{Double.valueOf(computeBMI(this.weightKgs, this.heightFeet, this.heightInches))}));
      this.notifyBMIChange();
   }

   public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
   }

   public BMIView.BMIValues getBMIValues() {
      BMIView.BMIValues values = new BMIView.BMIValues();
      // Height text joins feet and inches with a dot, so 5 ft 9 in gives "5.9" and 5 ft 10 in
      // gives "5.10"; weight text is always in kilograms.
      values.heightText = String.format(Locale.getDefault(), "%d.%d", new Object[]{Integer.valueOf(this.heightFeet), Integer.valueOf(this.heightInches)});
      values.weightText = String.format(Locale.getDefault(), "%.2f", new Object[]{Float.valueOf(this.weightKgs)});
      String.format(Locale.getDefault(), "%.2f", new Object[]{Double.valueOf(computeBMI(this.weightKgs, this.heightFeet, this.heightInches))});
      return values;
   }

   public float getHeightCms() {
      return this.heightCms;
   }

   /**
    * Negative values, such as -1 from a header selection, are returned as 0.
    */
   public int[] getHeightInFtIn() {
      int[] result = new int[]{0, 0};
      int feet = this.heightFeet;
      if(feet > 0) {
         result[0] = feet;
      }

      if(this.heightInches > 0) {
         result[1] = this.heightInches;
      }

      return result;
   }

   public float getWeightInKgs() {
      return this.weightKgs;
   }

   public float getWeightInLbs() {
      return this.weightLbs;
   }

   public void onTextChanged(CharSequence sequence, int start, int before, int count) {
   }

   /**
    * Sets the model first, then moves the spinners and writes the weight in the unit currently
    * shown. The weight field's watcher then re-parses that text and notifies the listener.
    */
   public void setHeightAndWeight(int feet, int inches, float weightKgs) {
      this.setHeightFtIn(feet, inches);
      this.setWeightInKg(weightKgs);
      this.feetSpinner.setSelection(this.heightFeet + 1);
      this.inchSpinner.setSelection(this.heightInches + 1);
      this.weightInput.setText(String.format(Locale.getDefault(), "%.2f", new Object[]{Float.valueOf(this.isWeightInKgs ? this.weightKgs : this.weightLbs)}));
      this.bmiText.setText(String.format(Locale.getDefault(), "%.2f", new Object[]{Double.valueOf(computeBMI(this.weightKgs, this.heightFeet, this.heightInches))}));
   }

   /**
    * Only updates fields; the spinners, text and BMI display stay as they are until
    * setHeightAndWeight or an input event refreshes them.
    */
   public void setHeightFtIn(int feet, int inches) {
      this.heightFeet = feet;
      this.heightInches = inches;
      this.heightCms = feetInchesToCms(feet, inches);
   }

   public void setOnBMIChangeListener(BMIView.BMIChangeListener listener) {
      this.changeListener = listener;
   }

   /**
    * Keeps weightLbs in step; like setHeightFtIn, it changes no view.
    */
   public void setWeightInKg(float weightKgs) {
      this.weightKgs = weightKgs;
      this.weightLbs = kgToLbs(this.weightKgs);
   }

   /**
    * Snapshot passed to BMIChangeListener, built by getBMIValues.
    */
   public static class BMIValues {
      public String heightText;
      public String weightText;
   }

   public interface BMIChangeListener {
      void onBMIChanged(BMIView.BMIValues values);
   }
}
