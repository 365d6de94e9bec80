package com.alrenix.lawapp.utils.bind;

import android.view.View;

import com.alrenix.lawapp.utils.annotation.BindView;
import com.alrenix.lawapp.utils.annotation.ClickBinding;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection-based view binding: fills the {@link BindView} fields of a target with the views
 * found under a root, and makes clicks on the ids of each {@link ClickBinding} method call it.
 */
public class ViewBinder {

    public static void bind(View root, Object target) {
        // Walks up to Object so annotated members of base classes are bound too; the subclass's
        // own members come first.
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                BindView bindView = field.getAnnotation(BindView.class);
                if (bindView == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    // An id not found under the root stores null in the field rather than failing.
                    field.set(target, root.findViewById(bindView.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            for (final Method method : type.getDeclaredMethods()) {
                ClickBinding clickBinding = method.getAnnotation(ClickBinding.class);
                if (clickBinding == null) {
                    continue;
                }
                method.setAccessible(true);
                final Object receiver = target;
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Invoked with no arguments; a method that takes parameters fails only
                            // when clicked.
                            method.invoke(receiver);
                        } catch (InvocationTargetException e) {
                            Throwable cause = e.getCause();
                            // Rethrows the method's own runtime exception so a crash shows its
                            // real cause; checked ones are wrapped.
                            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                };
                for (int id : clickBinding.value()) {
                    // A later binding of the same id replaces the earlier listener.
                    root.findViewById(id).setOnClickListener(listener);
                }
            }
        }
    }
}
