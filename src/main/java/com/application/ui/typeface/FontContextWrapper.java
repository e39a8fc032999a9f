package com.application.ui.typeface;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * Wraps an activity's base context so that its layout inflater sets the configured font
 * (FontSetup) on every TextView it creates. Use it in attachBaseContext:
 * super.attachBaseContext(FontContextWrapper.wrap(newBase)).
 */
public class FontContextWrapper extends ContextWrapper {

    private LayoutInflater inflater;

    private FontContextWrapper(Context base) {
        super(base);
    }

    public static Context wrap(Context base) {
        return new FontContextWrapper(base);
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            // One inflater per wrapper. The activity clones it, and clones stay font inflaters.
            if (inflater == null) {
                inflater = new FontLayoutInflater(LayoutInflater.from(getBaseContext()), this);
            }
            return inflater;
        }
        return super.getSystemService(name);
    }

    /**
     * Sets the font on a newly created TextView: the font its fontPath attribute (or style) names,
     * else the one its text appearance names, else the default font path.
     */
    static View applyFont(View view, Context context, AttributeSet attrs) {
        final FontSetup fontSetup = FontSetup.get();
        if (view instanceof TextView && fontSetup != null) {
            String fontPath = TypefaceUtils.getAttributeValue(context, attrs, fontSetup.getAttrId());
            if (TextUtils.isEmpty(fontPath)) {
                fontPath = TypefaceUtils.getTextAppearanceString(context, attrs, fontSetup.getAttrId());
            }
            TypefaceUtils.setTypefaceFromAttr(context, (TextView) view, fontSetup, fontPath, false);
        }
        return view;
    }

    /**
     * An inflater that passes every created view through applyFont. Views made by a factory
     * (AppCompat installs one) are caught by wrapping the factory; the others in onCreateView.
     */
    private static class FontLayoutInflater extends LayoutInflater {

        private static final String[] CLASS_PREFIXES = {"android.widget.", "android.webkit.", "android.app."};

        FontLayoutInflater(LayoutInflater original, Context newContext) {
            super(original, newContext);
        }

        @Override
        public LayoutInflater cloneInContext(Context newContext) {
            return new FontLayoutInflater(this, newContext);
        }

        @Override
        public void setFactory(Factory factory) {
            super.setFactory(factory instanceof FontFactory ? factory : new FontFactory(factory, this));
        }

        @Override
        public void setFactory2(Factory2 factory) {
            super.setFactory2(factory instanceof FontFactory ? factory : new FontFactory(factory, this));
        }

        /**
         * Framework views without a package in the tag, e.g. "TextView" or "LinearLayout".
         */
        @Override
        protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
            View view = null;
            for (String prefix : CLASS_PREFIXES) {
                try {
                    view = createView(name, prefix, attrs);
                    if (view != null) {
                        break;
                    }
                } catch (ClassNotFoundException ignored) {
                    // Tried with the next prefix.
                }
            }
            if (view == null) {
                view = super.onCreateView(name, attrs);
            }
            return applyFont(view, getContext(), attrs);
        }

        /**
         * Creates a view whose tag is a full class name, e.g.
         * "android.support.v7.widget.AppCompatTextView", with the given context.
         */
        View createCustomView(String name, Context context, AttributeSet attrs) throws ClassNotFoundException {
            if (Build.VERSION.SDK_INT >= 29) {
                return createView(context, name, null, attrs);
            }
            // Before API 29 createView takes the context from mConstructorArgs[0].
            final Field field = ReflectionUtils.findField(LayoutInflater.class, "mConstructorArgs");
            final Object[] constructorArgs = (Object[]) ReflectionUtils.getFieldValue(field, this);
            final Object lastContext = constructorArgs[0];
            constructorArgs[0] = context;
            try {
                return createView(name, null, attrs);
            } finally {
                constructorArgs[0] = lastContext;
            }
        }
    }

    /**
     * Wraps the factory set on the inflater. When the factory leaves a full-class-name tag to the
     * inflater, it is created here so that it gets the font too.
     */
    private static class FontFactory implements LayoutInflater.Factory2 {

        private final LayoutInflater.Factory factory;
        private final FontLayoutInflater inflater;

        FontFactory(LayoutInflater.Factory factory, FontLayoutInflater inflater) {
            this.factory = factory;
            this.inflater = inflater;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            View view;
            if (factory instanceof LayoutInflater.Factory2) {
                view = ((LayoutInflater.Factory2) factory).onCreateView(parent, name, context, attrs);
            } else {
                view = factory.onCreateView(name, context, attrs);
            }
            if (view == null && name.indexOf('.') > -1) {
                try {
                    view = inflater.createCustomView(name, context, attrs);
                } catch (ClassNotFoundException e) {
                    // Left to the inflater, which reports the missing class.
                }
            }
            return applyFont(view, context, attrs);
        }
    }
}
