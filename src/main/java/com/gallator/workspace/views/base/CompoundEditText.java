/*
 * Combines a Material text input layout, its edit text and an optional side image or icon-font
 * label into one form field, inflated from a layout and configured from XML attributes. initViews
 * reads the styled attributes once, then applies the password toggle, input type, optional
 * capitalizing and number-only watchers, hint and background. It also installs click,
 * editor-action and focus listeners that forward to the optional nested listener interfaces. The
 * focus listener and setError() share isRequired, textColor and backgroundDrawable to switch
 * between the normal background, a transparent one when the field has focus or text, and an error
 * background when a required field is empty. The static capitalize helpers title-case the first
 * character after each delimiter.
 */
package com.gallator.workspace.views.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.gallator.workspace.R;
import com.gallator.workspace.utils.DecimalDigitsInputFilter;

public class CompoundEditText extends RelativeLayout {

    private View view;
    private Context context;
    private RelativeLayout relativeLayout;
    private ImageView image;
    private TextView tv_drawable;
    private TextInputEditText textInputEditText;
    private TextInputLayout textInputLayout;
    private Drawable backgroundDrawable;
    private String hint;
    /**
     * Set only by setError(); once true, every later focus loss on an empty field shows the error
     * background instead of the normal one.
     */
    private boolean isRequired = false;

    int top, bottom, left, right;
    private String option_typeFace;
    private boolean password_enabled = false;
    private boolean isFocusableInTouchMode;
    /**
     * False at construction, so the setVisibleOption call in initViews changes nothing and the
     * icon label is set GONE; setDrawableSideIcon turns it on.
     */
    private boolean isVisibleOption;
    /**
     * Chooses which side view setVisibleOption fills: the image (from drawableId, 0 when the
     * attribute is absent) or the icon-font label.
     */
    private boolean showAsDrawable;
    private int drawableId;
    private int textColor;
    private int backgroundDrawableAddress;
    /**
     * A color resource id, not a color value; setPasswordDrawableColor resolves it through
     * ContextCompat before tinting.
     */
    private int colorId;
    private boolean isNumberOnly;

    private boolean autoCapitalizeEachWord;

    private OnFocusChangedListener onFocusChangedListener;
    private OnEditorActionListener onEditorActionListener;
    /**
     * This is the nested CompoundEditText.OnClickListener, which shadows View.OnClickListener
     * inside this class.
     */
    private OnClickListener onClickListener;

    public Typeface SOLID, REGULAR, BRANDS;


    /**
     * Loaded in initViews outside edit mode; setPasswordDrawableColor dereferences it, so it must
     * not be called before that.
     */
    Drawable passwordDrawable;

    /**
     * With null attributes, obtainStyledAttributes returns defaults, so every attribute in
     * initViews falls back to its default value.
     */
    public CompoundEditText(Context context) {
        super(context);
        initViews(null);
    }


    public CompoundEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public CompoundEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }


    /**
     * The layout is inflated with attachToRoot true, so the returned view is this layout itself
     * and the children are looked up beneath it.
     */
    private void initViews(AttributeSet attrs) {
        view = LayoutInflater.from(getContext()).inflate(R.layout.view_edittext, this, true);
        context = this.getContext();

        image = view.findViewById(R.id.image);
        tv_drawable = view.findViewById(R.id.tv_drawable);
        textInputEditText = view.findViewById(R.id.input);
        textInputLayout = view.findViewById(R.id.layout);
        relativeLayout = view.findViewById(R.id.parent);


        // In the layout editor, only the inflation above runs; no attributes, listeners or
        // backgrounds are applied.
        if (!isInEditMode()) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CompoundEditText);
            isFocusableInTouchMode = typedArray.getBoolean(R.styleable.CompoundEditText_cet_isFocusableInTouchMode, true);
            option_typeFace = typedArray.getString(R.styleable.CompoundEditText_cet_fontIcon);
            textColor = typedArray.getColor(R.styleable.CompoundEditText_cet_text_color, ContextCompat.getColor(context, android.R.color.black));
            password_enabled = typedArray.getBoolean(R.styleable.CompoundEditText_cet_password_enabled, false);
            int inputType = typedArray.getInt(R.styleable.CompoundEditText_cet_inputType, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            showAsDrawable = typedArray.getBoolean(R.styleable.CompoundEditText_cet_showAsDrawable, false);
            drawableId = typedArray.getResourceId(R.styleable.CompoundEditText_cet_sideIcon_drawable, 0);
            backgroundDrawableAddress = typedArray.getResourceId(R.styleable.CompoundEditText_cet_background_drawable, R.drawable.rounded_border_input);
            colorId = typedArray.getResourceId(R.styleable.CompoundEditText_cet_password_colorId, R.color.white);
            // The max length is applied only when the attribute is present, so the default of 50
            // is never used. setMaxLength and limitDecimal each replace the whole filter array, so
            // whichever runs last wins.
            if (typedArray.hasValue(R.styleable.CompoundEditText_cet_maxLength))
                setMaxLength(typedArray.getInt(R.styleable.CompoundEditText_cet_maxLength, 50));
            isNumberOnly = typedArray.getBoolean(R.styleable.CompoundEditText_cet_isNumberOnly, false);
            autoCapitalizeEachWord = typedArray.getBoolean(R.styleable.CompoundEditText_cet_autoCapitalizedEachWOrd, false);
            typedArray.recycle();
            // These are read before any layout pass has run, so they hold the child's bounds at
            // construction time, not its final laid-out position.
            top = textInputEditText.getTop();
            bottom = textInputEditText.getBottom();
            left = textInputEditText.getLeft();
            right = textInputEditText.getRight();

            passwordDrawable = ContextCompat.getDrawable(
                    context, R.drawable.show_password_selector);
            setVisibleOption(isVisibleOption);

            setPasswordEnabled(password_enabled);
            tv_drawable.setVisibility(isVisible(isVisibleOption));
            textInputEditText.setInputType(
                    inputType | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

            if (autoCapitalizeEachWord) {
                textInputEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                        // The whole text is recapitalized on every change, for example "hello
                        // world" becomes "Hello World". The setText below re-enters this callback,
                        // but the second pass finds the string unchanged, which ends the
                        // recursion. The cursor is then moved to the end because setText resets
                        // the selection.
                        String str = CompoundEditText.capitalize("" + textInputEditText.getText().toString());
                        if (!str.equals("" + textInputEditText.getText().toString())) {
                            textInputEditText.setText("" + str);
                            textInputEditText.setSelection(textInputEditText.getText().length());
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }

            if (isNumberOnly) {
                // Accepts unsigned decimals. The watcher below clears the field when its entire
                // content is a lone ".", so a value cannot start with only a decimal point.
                textInputEditText.setKeyListener(DigitsKeyListener.getInstance(false, true));
                textInputEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                        if (textInputEditText.getText().toString().equals(".")) {
                            textInputEditText.setText("");
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }

            setCustomHint(context, attrs);
            setCustomTypeFace(context, attrs);

            // Kept in a field so the focus listener can restore this background after the error or
            // transparent state.
            backgroundDrawable = ContextCompat.getDrawable(context, backgroundDrawableAddress);
            textInputLayout.setBackground(backgroundDrawable);
            // The tint is applied before the drawable is handed to the layout as the password
            // toggle icon.
            setPasswordDrawableColor(colorId);
            textInputLayout.setPasswordVisibilityToggleDrawable(passwordDrawable);
            setFocusableInTouchMode(isFocusableInTouchMode);

            textInputEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps reach the custom listener only when the field is not focusable in touch
                    // mode, so the field behaves as a button and does not start editing.
                    if (onClickListener != null)
                        if (!isFocusableInTouchMode)
                            onClickListener.onclickListener(view);
                }
            });

            textInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // The custom listener's return value is ignored, and returning false lets the
                    // default editor-action handling continue.
                    if (onEditorActionListener != null)
                        onEditorActionListener.onEditorAction(textView, i, keyEvent);
                    if (i == 5) {
                        // Here view is the field holding the inflated root, which is this layout,
                        // so the call dispatches to the clearFocus override below and also hides
                        // the cursor.
                        view.clearFocus();
                    }
                    return false;
                }
            });

            textInputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (onFocusChangedListener != null)
                        onFocusChangedListener.onFocusChange(view, b);
                    // Gaining focus always enables the floating hint and shows a transparent
                    // background, whether or not the field has text.
                    if (b) {
                        textInputEditText.setCursorVisible(true);
                        textInputLayout.setHintEnabled(true);
                        textInputEditText.setTextColor(textColor);
                        textInputLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                    } else {
                        // On focus loss, an empty field hides the floating hint. It shows the
                        // error background if setError() has marked it required, otherwise the
                        // stored normal background; a non-empty field keeps the transparent,
                        // hinted look.
                        if (textInputEditText.getText().toString().length() <= 0) {
                            if (isRequired) {
                                textInputEditText.setTextColor(textColor);
                                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.custom_error_field);
                                textInputLayout.setBackground(drawable);
                                textInputLayout.setHintEnabled(false);
                            } else {
                                textInputLayout.setHintEnabled(false);
                                textInputLayout.setBackground(backgroundDrawable);
                                textInputEditText.setTextColor(textColor);
                            }
                        } else {
                            textInputLayout.setHintEnabled(true);
                            textInputLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                            textInputEditText.setTextColor(textColor);
                        }
                    }
                }
            });
        }
    }

    /**
     * The MULTIPLY mode darkens the toggle icon toward the given color; the id is stored so it can
     * be reused.
     */
    public void setPasswordDrawableColor(int colorId) {
        this.colorId = colorId;
        passwordDrawable.setColorFilter(
                new PorterDuffColorFilter(
                        ContextCompat.getColor(context, colorId),
                        PorterDuff.Mode.MULTIPLY));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    public void setPasswordEnabled(boolean isEnabled) {
        password_enabled = isEnabled;
        textInputLayout.setPasswordVisibilityToggleEnabled(isEnabled);
    }

    /**
     * Only ever makes a side view visible; passing false leaves the current visibility as it is.
     */
    public void setVisibleOption(boolean isVisibleOption) {
        if (isVisibleOption) {
            if (showAsDrawable) {
                image.setVisibility(VISIBLE);
                image.setImageDrawable(ContextCompat.getDrawable(context, drawableId));
            } else {
                tv_drawable.setVisibility(VISIBLE);
                tv_drawable.setText(option_typeFace);
                tv_drawable.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
            }
        }
    }

    public void setDrawableSideIcon(int id) {
        isVisibleOption = true;
        showAsDrawable = true;
        image.setVisibility(VISIBLE);
        image.setImageDrawable(ContextCompat.getDrawable(context, id));
    }

    /**
     * Reads the styled attributes a second time just for the hint. It returns false if any step
     * throws, and the return value is not used by initViews.
     */
    private Boolean setCustomHint(Context mContext, AttributeSet attrs) {
        TypedArray tp = mContext.obtainStyledAttributes(attrs, R.styleable.CompoundEditText);
        try {
            hint = tp.getString(R.styleable.CompoundEditText_cet_hint);
            tp.recycle();
            textInputLayout.setHint(hint);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    public void setHint(String hint) {
        this.hint = hint;
        textInputLayout.setHint(hint);
    }

    private void setCustomTypeFace(Context context, AttributeSet attrs) {

    }

    /**
     * If the named asset cannot be loaded, it falls back to the bundled solid icon font so the
     * label always gets a typeface.
     */
    private void setCustomTypeFace(Context context, String attr) {
        Typeface font = null;
        try {
            font = Typeface.createFromAsset(context.getAssets(), attr);
        } catch (Exception e) {
            font = Typeface.createFromAsset(context.getAssets(), "fa_solid_900.ttf");
        }
        tv_drawable.setTypeface(font);
    }

    /**
     * Unlike setError(CharSequence), this marks the field required and styles the background
     * instead of showing an error message. The empty case also adds a gray DST_OVER filter to the
     * error drawable, which the focus listener's error branch does not.
     */
    public void setError() {
        isRequired = true;
        if (textInputEditText.getText().toString().length() <= 0) {
            textInputEditText.setTextColor(textColor);
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.custom_error_field);
            drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.DST_OVER));
            textInputLayout.setBackground(drawable);
            textInputLayout.setHintEnabled(false);
        } else {
            textInputLayout.setHintEnabled(true);
            textInputLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            textInputEditText.setTextColor(textColor);
        }
    }

    public String getText() {
        return textInputEditText.getText().toString();
    }

    public Spannable getRawText() {
        return textInputEditText.getText();
    }

    public void setRawText(String string) {
        textInputEditText.setText(string);
    }

    /**
     * Focus is requested and then cleared around setText so that the focus listener's blur branch
     * runs and updates the hint and background for the new text. In the second branch, touch
     * focusability is enabled temporarily so requestFocus can succeed, and it is turned off again
     * before the focus is cleared.
     */
    public void setText(String text) {
        if (isFocusableInTouchMode) {
            textInputEditText.setFocusableInTouchMode(true);
            textInputEditText.requestFocus();
            textInputEditText.setText(text);
            textInputEditText.clearFocus();
        } else {
            textInputEditText.setFocusableInTouchMode(true);
            textInputEditText.requestFocus();
            textInputEditText.setText(text);
            textInputEditText.setFocusableInTouchMode(false);
            textInputEditText.clearFocus();
        }
    }

    /**
     * No focus cycle happens here, so the hint and background are not refreshed to match the new
     * text.
     */
    public void setTextNormal(String text) {
        textInputEditText.setText(text);
    }

    /**
     * Always leaves the inner field non-focusable in touch mode but does not update
     * isFocusableInTouchMode, so click forwarding still follows that field.
     */
    public void setTextForDropdown(String text) {
        textInputEditText.setFocusableInTouchMode(true);
        textInputEditText.requestFocus();
        textInputEditText.setText(text);
        textInputEditText.setFocusableInTouchMode(false);
        textInputEditText.clearFocus();
    }

    public void setMaxLength(int length) {
        // Replaces any existing filters, including one set by limitDecimal.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(length);
        textInputEditText.setFilters(FilterArray);
    }

    @Override
    public void clearFocus() {
        textInputEditText.clearFocus();
        // The focus listener sets the cursor visible again when the field regains focus.
        textInputEditText.setCursorVisible(false);
        // The wrapper layouts are cleared as well, so focus does not stay on any level of the
        // compound view.
        textInputLayout.clearFocus();
        relativeLayout.clearFocus();
    }

    public void setInputType(int type) {
        textInputEditText.setInputType(type);
        // For the type value 32, it adds a watcher that shows an email-format error on non-empty
        // invalid text and removes it otherwise. Each call with 32 adds another watcher.
        if (type == 32) {
            textInputEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!textInputEditText.getText().toString().isEmpty()
                            && !Patterns.EMAIL_ADDRESS.matcher(textInputEditText.getText()).matches()) {
                        setError("Email not Valid");
                    } else removeError();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    public void limitDecimal() {
        // Replaces the filter array, which removes any length filter set by setMaxLength.
        textInputEditText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(99, 2)});
    }

    public void addKeyListener(KeyListener keyListener) {
        textInputEditText.setKeyListener(keyListener);
    }

    public void setTransformationMethod(TransformationMethod transformationMethod) {
        textInputEditText.setTransformationMethod(transformationMethod);
    }

    /**
     * Shows the Material layout's error text. The check in setInputType uses this and removeError;
     * the background styling of setError() is a separate mechanism.
     */
    public void setError(CharSequence error_message) {
        textInputLayout.setError(error_message);
    }

    public void removeError() {
        // Acts only when an error is showing, and disables the error area so its space is
        // released.
        if (textInputLayout.isErrorEnabled()) {
            textInputLayout.setError(null);
            textInputLayout.setErrorEnabled(false);
        }
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        textInputEditText.addTextChangedListener(textWatcher);
    }

    /**
     * Holds a single listener, so each call replaces the previous one rather than adding to it.
     */
    public void addOnFocusChangedListener(OnFocusChangedListener onFocusChangedListener) {
        this.onFocusChangedListener = onFocusChangedListener;
    }

    public void addOnEditorActionListener(OnEditorActionListener onEditorActionListener) {
        this.onEditorActionListener = onEditorActionListener;
    }

    /**
     * Applied to the inner edit text rather than this layout. The stored flag also decides in
     * initViews' click handler whether taps are forwarded, and long click follows the same
     * setting.
     */
    @Override
    public void setFocusableInTouchMode(boolean focusableInTouchMode) {
        isFocusableInTouchMode = focusableInTouchMode;
        textInputEditText.setLongClickable(focusableInTouchMode);
        textInputEditText.setFocusableInTouchMode(focusableInTouchMode);
    }

    /**
     * Forwards only to the inner views and does not call super, so this layout's own clickable
     * state is unchanged.
     */
    @Override
    public void setClickable(boolean clickable) {
        textInputEditText.setClickable(clickable);
        textInputLayout.setClickable(clickable);
    }

    public void setInputTag(String tag) {
        textInputEditText.setTag(tag);
    }

    /**
     * Adapts the nested OnTextWatcher to the platform TextWatcher by forwarding each callback as
     * it is.
     */
    public void addTextChangedListener(OnTextWatcher textWatcher) {
        textInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textWatcher.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textWatcher.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                textWatcher.afterTextChanged(s);
            }
        });
    }

    public void onclickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public int getLength() {
        return textInputEditText.length();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public static String capitalize(final String str) {
        return capitalize(str, (char[]) null);
    }

    /**
     * A null delimiter array means whitespace delimits, while an empty array returns the input
     * unchanged; null or empty strings are also returned as they are. Only the first character
     * after a delimiter changes, for example "hELLO  wORLD" becomes "HELLO  WORLD" and other
     * letters keep their case.
     */
    public static String capitalize(final String str, final char... delimiters) {
        final int delimLen = (delimiters == null ? -1 : delimiters.length);
        if (TextUtils.isEmpty(str) || delimLen == 0) {
            return str;
        }
        final char[] buffer = str.toCharArray();
        boolean capitalizeNext = true;
        for (int i = 0; i < buffer.length; i++) {
            final char ch = buffer[i];
            if (isDelimiter(ch, delimiters)) {
                capitalizeNext = true;
            } else if (capitalizeNext) {
                buffer[i] = Character.toTitleCase(ch);
                capitalizeNext = false;
            }
        }
        return new String(buffer);
    }

    /**
     * A null array selects Character.isWhitespace; otherwise a character counts only if it equals
     * one of the given delimiters exactly.
     */
    private static boolean isDelimiter(final char ch, final char[] delimiters) {
        if (delimiters == null) {
            return Character.isWhitespace(ch);
        }
        for (final char delimiter : delimiters) {
            if (ch == delimiter) {
                return true;
            }
        }
        return false;
    }


    public interface OnClickListener {
        void onclickListener(View view);
    }

    public interface OnFocusChangedListener {
        void onFocusChange(View view, boolean b);
    }

    public interface OnEditorActionListener {
        boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent);
    }

    public interface OnTextWatcher {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    private int isVisible(boolean b) {
        return b ? VISIBLE : GONE;
    }

}
