/*
 * Maps three layout resources to their binding classes. getDataBinder turns the framework's layout
 * id into a local constant through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag, and then
 * constructs the matching binding. getLayoutId does the reverse lookup from a tag string to a
 * layout id through InnerLayoutIdLookup. collectDependencies adds the base-adapters mapper to this
 * one.
 */
package com.lorvolio.teacherapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorvolio.teacherapp.databinding.ActivityCommunicationComposeBindingImpl;
import com.lorvolio.teacherapp.databinding.ActivityCreateAssignmentBindingImpl;
import com.lorvolio.teacherapp.databinding.ActivityCreateClassnotesBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYCOMMUNICATIONCOMPOSE = 1;

  private static final int LAYOUT_ACTIVITYCREATEASSIGNMENT = 2;

  private static final int LAYOUT_ACTIVITYCREATECLASSNOTES = 3;

  /**
   * SparseIntArray.get returns 0 for a missing key, so the local constants start at 1 and 0 means
   * the layout is not in this table.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorvolio.teacher.R.layout.activity_communication_compose, LAYOUT_ACTIVITYCOMMUNICATIONCOMPOSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorvolio.teacher.R.layout.activity_create_assignment, LAYOUT_ACTIVITYCREATEASSIGNMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorvolio.teacher.R.layout.activity_create_classnotes, LAYOUT_ACTIVITYCREATECLASSNOTES);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Layouts that are not in the table skip the tag check and return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root view has no tag fails right away with a RuntimeException.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCOMMUNICATIONCOMPOSE: {
          // The tag must equal the "_0" form exactly; any other tag throws
          // IllegalArgumentException with the received tag in its message.
          if ("layout/activity_communication_compose_0".equals(tag)) {
            return new ActivityCommunicationComposeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_communication_compose is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATEASSIGNMENT: {
          if ("layout/activity_create_assignment_0".equals(tag)) {
            return new ActivityCreateAssignmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_assignment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATECLASSNOTES: {
          if ("layout/activity_create_classnotes_0".equals(tag)) {
            return new ActivityCreateClassnotesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_classnotes is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Multi-root variant: a null or empty array returns null. For a known layout, only the first
    // view's tag is checked, and because the switch has no cases, the method returns null whenever
    // that tag is present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Both a null tag and a tag that is not in InnerLayoutIdLookup return 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only BR id 0 maps to "_all"; SparseArray.get returns null for every other id.
    return InnerBrLookup.sKeys.get(localId);
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys are the same tag strings that getDataBinder compares against, and each maps to the
     * matching layout resource id.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_communication_compose_0", com.lorvolio.teacher.R.layout.activity_communication_compose);
      sKeys.put("layout/activity_create_assignment_0", com.lorvolio.teacher.R.layout.activity_create_assignment);
      sKeys.put("layout/activity_create_classnotes_0", com.lorvolio.teacher.R.layout.activity_create_classnotes);
    }
  }
}
