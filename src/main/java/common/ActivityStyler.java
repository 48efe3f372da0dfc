/*
 * Fills each field marked with ViewId with the view of that id from the activity's content. It
 * must run after setContentView, as BaseActivity calls it.
 */
package common;

import android.app.Activity;

import java.lang.reflect.Field;

/**
 * Binds an activity's {@link ViewId} fields to the views of its content.
 */
public class ActivityStyler {
    public static void inject(Activity activity) {
        // Walks from the concrete class up to, but not including, Activity, so fields declared in
        // BaseActivity subclasses at every level get bound.
        for (Class<?> type = activity.getClass(); type != null && type != Activity.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewId id = field.getAnnotation(ViewId.class);
                if (id != null) {
                    // Lets private fields be set; a view id missing from the layout leaves the
                    // field null.
                    field.setAccessible(true);
                    try {
                        field.set(activity, activity.findViewById(id.value()));
                    } catch (IllegalAccessException e) {
                        ErrorReporter.report(e);
                    }
                }
            }
        }
    }
}
