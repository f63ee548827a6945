/*
 * Small working replacement for afinal's FinalActivity (afinal is served by no registry): after
 * setContentView, every field marked @ViewInject(id = ...) in the activity's classes is set to the
 * view with that id.
 */
package net.tsz.afinal;

import android.app.Activity;

import java.lang.reflect.Field;

import net.tsz.afinal.annotation.view.ViewInject;

public class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initInjectedView(this);
	}

	private static void initInjectedView(Activity activity) {
		for (Class<?> c = activity.getClass(); c != FinalActivity.class && c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					try {
						field.setAccessible(true);
						field.set(activity, activity.findViewById(inject.id()));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
