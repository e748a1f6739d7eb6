/*
 * Builds an expandable list of PHR modules in which each module is one group with exactly one
 * child row. The group row shows the module title, a network icon and an add button. The child row
 * flattens every answered question of the module's activities into one HTML string shown in a
 * TextView, or shows an add prompt when nothing is answered. Both add buttons carry the group
 * position as their view tag and forward it to the registered OnAddClickListener. setModules
 * copies modules into an adapter-owned list and refreshes the view.
 */
package com.dranetor.consumer.phr.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.ImageLoader;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.constants.ImageUrls;
import com.dranetor.consumer.phr.model.PHRModule;
import com.dranetor.consumer.util.NumberUtils;
import com.dranetor.consumer.widget.CircularNetworkImageView;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;

public class PhrModuleAdapter extends BaseExpandableListAdapter {
  /**
   * Colors are resolved once in the constructor and written as integer values into the font tags
   * of the child HTML.
   */
  private final int primaryTextColor;
  private final int secondaryTextColor;
  private final int hintTextColor;
  private Context context;
  private List<PHRModule> modules = new ArrayList<>();
  private OnAddClickListener addClickListener;
  private ImageLoader imageLoader;

  public PhrModuleAdapter(Context context) {
    this.context = context;
    // Group icons are loaded through the application-wide Volley ImageLoader.
    imageLoader = HSApplication.getInstance().getImageLoader();
    this.primaryTextColor = ContextCompat.getColor(this.context, R.color.color_text_black);
    this.secondaryTextColor = ContextCompat.getColor(this.context, R.color.color_secondary_text);
    this.hintTextColor = ContextCompat.getColor(this.context, R.color.color_secondary_text);
  }

  /**
   * Maps selected choice ids to their option texts, in the order of options rather than of answer:
   * with option ids 1 to 5 and answer {"5","2"} it yields the text for id 2, then the text for id
   * 5. A null or empty answer gives an empty array.
   */
  private String[] resolveOptions(List<PHRModule.Choice> options, String[] answer) {
    String[] resolvedAnswer = new String[0];
    if (answer != null && answer.length > 0) {
      resolvedAnswer = new String[answer.length];
      if (options != null) {
        int j = 0;
        for (int i = 0; i < options.size(); i++) {
          for (String a : answer) {
            if (options.get(i).id.equals(a)) {
              resolvedAnswer[j++] = options.get(i).option;
            }
          }
        }
      }
    }
    return resolvedAnswer;
  }

  /**
   * Both add handlers read the group position that getChildView or getGroupView stored as the
   * button's tag.
   */
  private void onChildAddClicked(View v) {
    if (addClickListener != null) {
      addClickListener.onAdd((Integer) v.getTag());
    }
  }

  private void onGroupAddClicked(View v) {
    if (addClickListener != null) {
      addClickListener.onAdd((Integer) v.getTag());
    }
  }

  @Override
  public PHRModule getChild(int groupPosition, int childPosition) {
    // A group's only child is the group's own module, so childPosition is ignored.
    return modules.get(groupPosition);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    final PHRModule module = getChild(groupPosition, childPosition);
    final List<PHRModule.Activity> activities = module.activities;

    View rowView = convertView;
    ChildViewHolder holder;
    if (rowView == null) {
      LayoutInflater infalInflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rowView = infalInflater.inflate(R.layout.item_phr_details, parent, false);

      holder = new ChildViewHolder();
      holder.descriptionView = rowView.findViewById(R.id.textview_description);
      holder.addButton = rowView.findViewById(R.id.textview_add_item);
      holder.titlesView = rowView.findViewById(R.id.textview_titles);
      holder.inputView = rowView.findViewById(R.id.textview_phr_input);
      holder.addButton.setOnClickListener(v -> onChildAddClicked(v));
      rowView.setTag(holder);
    } else {
      holder = (ChildViewHolder) rowView.getTag();
    }

    // Collects the HTML of all activities and stays empty when no question has a displayable
    // answer.
    StringBuilder inputBuilder = new StringBuilder();

    // Height and weight persist across activities and questions. BMI therefore appears only when
    // the height question (id 1) is processed before the weight question (id 3) of the same
    // module.
    double weight = 0;
    double feet = 0;
    for (PHRModule.Activity activity : activities) {
      StringBuilder viewBuilder = new StringBuilder();
      boolean singleQuestion = false;
      for (int j = 0; j < activity.question.size(); j++) {
        PHRModule.Question question = activity.question.get(j);
        if (question.id == 1) { // measurement type id // height as feet.inches, converted to metres
          String weightText[] = question.ans.split("\\.");
          if (weightText.length == 2) {
            // For "5.8" this gives 5 * 0.3049 + 8 * 0.0254 = 1.7277 metres. An answer without
            // exactly one dot, such as "6", leaves the height unchanged.
            feet = NumberUtils.parseInt(weightText[0]) * 0.3049 + NumberUtils.parseInt(weightText[1]) * 0.0254;
          }
        } else if (question.id == 3) { // measurement type id // weight in Kgs
          weight = NumberUtils.parseDouble(question.ans);
        }

        // Height and weight are read before this check. Unanswered questions add nothing to the
        // display.
        if (TextUtils.isEmpty(question.ans)) {
          continue;
        }
        final String desc = question.desc;

        String answer;
        // Components 0 and 4 look up the single matching choice id. Component 0 shows that
        // choice's option text. Component 4 shows the option only if it is "yes", capitalised, so
        // any other option leaves the answer empty and the question hidden. Component 5 treats the
        // answer as comma-separated ids. Any other component shows the raw answer.
        if (question.componentId == 0 || question.componentId == 4 || question.componentId == 5) {
          // Only the first choice list is used.
          List<PHRModule.Choice> options = question.choices.get(0);
          answer = "";
          if (question.componentId == 0 || question.componentId == 4) {
            for (PHRModule.Choice c : options) {
              if (!TextUtils.isEmpty(c.id) && c.id.equals(question.ans)) {
                if (question.componentId == 4 && c.option.equalsIgnoreCase("yes")) {
                  answer = Character.toUpperCase(c.option.charAt(0)) + c.option.substring(1);
                } else if (question.componentId == 0) {
                  answer = c.option;
                }
                break;
              }
            }
          } else {
            answer = TextUtils.join(", ", resolveOptions(options, question.ans.split(",")));
          }
        } else {
          answer = question.ans;
        }

        if (!TextUtils.isEmpty(answer)) {
          String unit = TextUtils.isEmpty(question.unit) ? "" : question.unit;
          // Without a view label, the question is shown as its description above the answer. With
          // a label, it becomes one "label : answer unit" line, which also switches the activity
          // header to the primary color.
          if (TextUtils.isEmpty(question.view)) {
            if (!TextUtils.isEmpty(desc)) {
              viewBuilder.append("<font size='").append(context.getResources().getDimension(R.dimen.dimen_caption)).append("' color='").append(this.primaryTextColor).append("'>").append(desc).append("</font><br/>");
            }
            viewBuilder.append("<font size='").append(context.getResources().getDimension(R.dimen.dimen_subheader)).append("' color='").append(this.secondaryTextColor).append("'>").append(answer).append(" ").append(unit).append("</font><br/><br/>");
          } else {
            singleQuestion = true;
            viewBuilder.append(" <font size='").append(context.getResources().getDimension(R.dimen.dimen_subheader)).append("' color='").append(this.hintTextColor).append("'>").append(question.view).append(" : ").append(answer).append(" ").append(unit).append("</font><br/><br/>");
          }
          // With 70 kg and 1.7277 m, BMI = 70 / 2.985 ≈ 23.45, which is then formatted by
          // NumberUtils.formatCurrency.
          if (question.id == 3 && feet > 0 && weight > 0) {  // show BMI
            double bmi = (weight / (feet * feet));
            viewBuilder.append("<font size='").append(context.getResources().getDimension(R.dimen.dimen_caption)).append("' color='").append(this.primaryTextColor).append("'> BMI </font><br/>").append("<font size='").append(context.getResources().getDimension(R.dimen.dimen_subheader)).append("' color='").append(this.hintTextColor).append("'>").append(NumberUtils.formatCurrency(bmi)).append(" Kg/M<sup>2</sup>").append("</font><br/><br/>");
          }
        }
      }
      // The activity header is added only when the activity produced at least one answer, so empty
      // activities add nothing.
      if (!TextUtils.isEmpty(viewBuilder.toString())) {
        if (!TextUtils.isEmpty(activity.viewModeText)) {
          viewBuilder.insert(0, "<font color='" + (singleQuestion ? this.primaryTextColor : this.secondaryTextColor) + "'>" + activity.viewModeText + "</font><br/>");
        }
        inputBuilder.append(viewBuilder);
      }
    }
    // Every view is reset first because rows are recycled. descriptionView stays hidden in every
    // case.
    holder.inputView.setVisibility(View.GONE);
    holder.descriptionView.setVisibility(View.GONE);
    holder.titlesView.setVisibility(View.GONE);

    // With no answers, the row becomes a prompt: an add button labelled with the module title.
    if (TextUtils.isEmpty(inputBuilder.toString())) {
      holder.titlesView.setVisibility(View.VISIBLE);
      holder.addButton.setVisibility(View.VISIBLE);
      holder.addButton.setText(String.format(context.getString(R.string.lbl_add_title), module.title));
      holder.titlesView.setText("");
    } else {
      holder.inputView.setVisibility(View.VISIBLE);
      holder.addButton.setVisibility(View.GONE);
      // drop the trailing "<br/>"
      holder.inputView.setText(Html.fromHtml((inputBuilder.substring(0, inputBuilder.length() - 5))));
    }
    // The tag is set on every bind because a recycled row may belong to a different group.
    holder.addButton.setTag(groupPosition);
    return rowView;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // Modules without an activities list get no child row, so getChildView never receives null
    // activities.
    if (modules.get(groupPosition).activities != null) {
      return 1;
    }
    return 0;
  }

  @Override
  public PHRModule getGroup(int groupPosition) {
    return modules.get(groupPosition);
  }

  @Override
  public int getGroupCount() {
    return modules != null ? modules.size() : 0;
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    View rowView = convertView;
    GroupViewHolder holder;
    PHRModule module = getGroup(groupPosition);
    if (rowView == null) {
      LayoutInflater infalInflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rowView = infalInflater.inflate(R.layout.item_phr_details_expandablelist_header, parent, false);

      holder = new GroupViewHolder();
      holder.iconView = rowView.findViewById(R.id.networki_imageview_title);
      // The default and error images are set once, when the row is inflated.
      holder.iconView.setDefaultImageResId(R.drawable.ic_phr_default_36);
      holder.iconView.setErrorImageResId(R.drawable.ic_phr_default_36);
      holder.headerView = rowView.findViewById(R.id.textview_header);
      holder.addButton = rowView.findViewById(R.id.textview_image);
      rowView.setTag(holder);
      holder.addButton.setOnClickListener(v -> onGroupAddClicked(v));
    } else {
      holder = (GroupViewHolder) rowView.getTag();
    }

    holder.headerView.setText(module.title);
    // This is the same group-position tag the child row's add button carries.
    holder.addButton.setTag(groupPosition);

    if (!TextUtils.isEmpty(module.iconUrl)) {
      // A density suffix is added to the URL before loading.
      holder.iconView.setImageUrl(ImageUrls.withDensitySuffix(module.iconUrl), this.imageLoader);
    } else {
      holder.iconView.setDefaultImageResId(R.drawable.ic_phr_default_36);
      holder.iconView.setErrorImageResId(R.drawable.ic_phr_default_36);
    }
    return rowView;
  }

  @Override
  public boolean hasStableIds() {
    // Ids are positions, which change whenever setModules replaces the list.
    return false;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  @Override
  public boolean areAllItemsEnabled() {
    return true;
  }

  /**
   * Copies the given elements into the adapter's own list. A null argument throws from addAll
   * after the list has already been cleared.
   */
  public void setModules(List<PHRModule> modules) {
    this.modules.clear();
    this.modules.addAll(modules);
    notifyDataSetChanged();
  }

  public void setOnAddClickListener(OnAddClickListener addClickListener) {
    this.addClickListener = addClickListener;
  }

  /**
   * Receives the group position of the module whose add button was tapped, from either the group
   * row or the child row.
   */
  public interface OnAddClickListener {
    void onAdd(int position);
  }

  /**
   * Holders are stored as the row's tag so that recycled rows skip the findViewById lookups.
   */
  public class ChildViewHolder {
    private TextView titlesView;
    private TextView inputView;
    private TextView addButton;
    private TextView descriptionView;
  }

  public class GroupViewHolder {
    private TextView headerView;
    private TextView addButton;
    private CircularNetworkImageView iconView;
  }
}
