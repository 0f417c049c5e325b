/*
 * Stands in for Unity's on-screen keyboard input with a dialog docked at the bottom of the screen
 * that holds an EditText and an OK button built in code. The constructor sets up the window,
 * builds the views and applies the text settings: an input type mapped from Unity's type index, a
 * character limit and an IME action from the return key index. It then focuses the field so the
 * keyboard shows. Every text edit is reported to LGameUnityPlayer with event 0, and selection
 * moves are reported as start and length. OK, back and the done, send, go and search IME actions
 * end input through reportStrAndHide, which sends the action index to Unity and reports the final
 * string with event 1 and a cancel flag. The dialog never dismisses itself; the player's show and
 * hide methods do.
 */
package com.tencent.LGameUnity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.lolm.NotchUtils;
import com.unity3d.player.UnityPlayer;

public class LGameSoftInputDialog extends Dialog implements View.OnClickListener,TextWatcher
{
	/**
	 * Ids set on the views in createSoftInputView so findViewById and the LEFT_OF layout rule can
	 * find them.
	 */
	static final class id {
		private static final int txtInput = 0x3F050001;
		private static final int okButton = 0x3F050002;
		private id() {}
	}

	private static int backgroundColor = Color.WHITE;
	private static int hintColor = 0x61000000;

	private Context mContext;
	private LGameUnityPlayer mUnityPlayer;
	/**
	 * Read when IME options are set up in the constructor; -1 or any value outside 1 to 3 gives
	 * IME_ACTION_DONE.
	 */
	public int iReturnKey = -1;

	private static int LayoutParams_FLAG_TRANSLUCENT_STATUS = 0x04000000;
	private static int LayoutParams_FLAG_TRANSLUCENT_NAVIGATION = 0x08000000;
	
	public LGameSoftInputDialog(Context context, LGameUnityPlayer unityPlayer, String sOrg,
							int iInputType, boolean bAutocorrection, boolean bMultiline, boolean bSecure,
							boolean bAlert, String placeholder, int iCharacterLimit, boolean hideInputField, int returnKey)
	{
		super(context);
		mContext = context;
		mUnityPlayer = unityPlayer;
		iReturnKey = returnKey;

		getWindow().setGravity(Gravity.BOTTOM);
		setHideInputField(hideInputField);
		// requestFeature must come before setContentView, which Android enforces by throwing, so
		// this order is required.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(createSoftInputView());
		// Applied after the content is set so the window spans the full width and is only as tall
		// as the input row.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Without clearing the dim, the game behind the dialog would be darkened while typing.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // On KitKat and later the translucent bar flags are cleared so the dialog window is not
        // laid out under the system bars.
        if(PlatformSupport.KITKAT_SUPPORT)
        {
            getWindow().clearFlags(LayoutParams_FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().clearFlags(LayoutParams_FLAG_TRANSLUCENT_STATUS);
        }
        
		EditText txt = findViewById(id.txtInput);
		Button btn = findViewById(id.okButton);
		{
			setupTextInput(txt, sOrg, iInputType, bAutocorrection, bMultiline, bSecure, bAlert, placeholder, iCharacterLimit);
		}
		{
			btn.setOnClickListener(this);
		}
		// Forces the keyboard to stay visible whenever the field gains focus.
		txt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    LGameSoftInputDialog.this.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
		// Focusing here triggers the listener above, so the keyboard is requested as soon as the
		// dialog shows.
		txt.requestFocus();
	}
	
	/**
	 * Moves the window to a far offset when the field is to be hidden, so the keyboard can still
	 * type into it while it is out of view; false restores the bottom position.
	 */
	public void setHideInputField(boolean hideInputField) {
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		if (hideInputField) {
			// move the window off screen
			wl.gravity = 8;
			wl.x = 20000;
			wl.y = 20000;
		}
		else {
			// this is the default location.
			wl.gravity = Gravity.BOTTOM;
			wl.x = 0;
			wl.y = 0;
		}
		
		window.setAttributes(wl);
	}

    private void setupTextInput(EditText text, String sOrg, int iInputType, boolean bAutocorrection, boolean bMultiline, boolean bSecure, boolean bAlert, String placeholder, int iCharacterLimit)
    {
    	// IME_FLAG_NO_FULLSCREEN stops the keyboard's fullscreen extract view in landscape, so
    	// typing stays in this dialog's field.
    	text.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | getImeOptionByReturnKey(iReturnKey));
        text.setText(sOrg);
        text.setHint(placeholder);
        text.setHintTextColor(hintColor);
        text.setInputType(convertInputType(iInputType, bAutocorrection, bMultiline, bSecure));
        // A limit of 0 or less leaves the field without a length filter.
        if (iCharacterLimit > 0)
        {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(iCharacterLimit);
            text.setFilters(FilterArray);
        }
        // The watcher is attached after setText, so the starting text does not produce an event-0
        // report.
        text.addTextChangedListener(this);
        // Places the caret after the starting text.
        text.setSelection(text.getText().length());
        text.setClickable(true);
    }
    
    /**
     * Builds the flags from the three booleans and then adds the keyboard class from the table.
     * For example, type 7 with autocorrection, multiline and secure all false gives NO_SUGGESTIONS
     * | CLASS_TEXT | VARIATION_EMAIL_ADDRESS. Type 4 gives plain TYPE_CLASS_NUMBER with the flags
     * dropped. An index outside 0 to 11 returns the flags alone, with no class.
     */
    private int convertInputType(final int iInputType, final boolean bAutocorrection, final boolean bMultiline, final boolean bSecure)
    {
        int iParamInputType = 0;
        iParamInputType |= (bAutocorrection ? EditorInfo.TYPE_TEXT_FLAG_AUTO_CORRECT : EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        iParamInputType |= (bMultiline ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0);
        iParamInputType |= (bSecure ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0);

        //!< 转化InputType
        if (iInputType >= 0 && iInputType <= 11)
        {
            //!< InputType 对应的键盘类型
            final int InputTypeArray[] = {
                    InputType.TYPE_CLASS_TEXT,
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
                    InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
                    InputType.TYPE_CLASS_NUMBER,
                    InputType.TYPE_CLASS_PHONE,
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                    InputType.TYPE_CLASS_TEXT,
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
                    InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
            };

            // TYPE_CLASS_PHONE (3) shares its bit with TYPE_CLASS_NUMBER (2) while TYPE_CLASS_TEXT
            // (1) does not, so number and phone entries both take this branch.
            if((InputTypeArray[iInputType]&InputType.TYPE_CLASS_NUMBER)!=0)//!< 数字与电话键盘不再叠加自定义Flag
            {
                iParamInputType = InputTypeArray[iInputType];
            }
            else
            {
                iParamInputType |= InputTypeArray[iInputType];
            }
        }
        
        return iParamInputType;
    }

	/**
	 * The third parameter is an IME action id, not a return key index, and it shadows the field of
	 * the same name.
	 */
	private void reportStrAndHide(String s, boolean cancel, int iReturnKey)
	{
        EditText txt = findViewById(id.txtInput);
        // Collapsing the selection to the start fires onSelectionChanged, when the selection
        // actually moves, so Unity gets a selection of 0,0 before the final string.
        txt.setSelection(0, 0);

		// The action is mapped back to 0 to 3 for Unity. IME_ACTION_UNSPECIFIED from the OK button
		// and IME_ACTION_NONE from a back press are not cases, so they report 0.
		UnityPlayer.UnitySendMessage("RootScripts", "InputActionChanged", String.valueOf(getReturnKeyByImeOption(iReturnKey)));
		// Event 1 marks the final string, against event 0 for edits in afterTextChanged; cancel is
		// true only on the back paths.
		mUnityPlayer.reportSoftInputStr(s, 1, cancel);
    }

	@Override
	public void onClick(View v)
	{
		String Value = getSoftInputStr();
		reportStrAndHide(Value, false, EditorInfo.IME_ACTION_UNSPECIFIED);
	}

	@Override
    public void onBackPressed()
    {
		String Value = getSoftInputStr();
		reportStrAndHide(Value, true, EditorInfo.IME_ACTION_NONE);
	}

	protected View createSoftInputView()
	{
		RelativeLayout r = new RelativeLayout(mContext);
		r.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		r.setBackgroundColor(backgroundColor);

		EditText txt = new EditText(mContext)
		{
			@Override
		    public boolean onKeyPreIme(int keyCode, KeyEvent event)
			{
				// Back is taken before the IME closes itself, so one press ends input as
				// cancelled; returning true keeps the key from reaching the dialog.
				if(keyCode == KeyEvent.KEYCODE_BACK)
				{
		    		String Value = getSoftInputStr();
	                LGameSoftInputDialog.this.reportStrAndHide(Value, true, EditorInfo.IME_ACTION_NONE);
	                return true;
				}
				else if(keyCode == KeyEvent.KEYCODE_SEARCH)
				{
					// The search key is consumed and does nothing.
					return true;
				}
				return super.onKeyPreIme(keyCode, event);
			}
			@Override
			public void onWindowFocusChanged (boolean hasFocus)
			{
				super.onWindowFocusChanged(hasFocus);
				// Asks the input method to show the keyboard each time this window regains focus.
				if (hasFocus)
				{
					InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.showSoftInput(this, 0);
				}
			}

            @Override
            protected void onSelectionChanged(int selStart, int selEnd) {
                // Converts the end position to a length: start 2 and end 5 report start 2, length
                // 3.
                mUnityPlayer.reportSoftInputSelection(selStart, selEnd - selStart);
            }
        };
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Keeps the text field ending at the OK button's left edge.
		textParams.addRule(RelativeLayout.LEFT_OF, id.okButton);

        // On screens with a notch, the field is pushed right by the notch size so its start is not
        // hidden.
        if(NotchUtils.hasNotchInScreen(mContext))
        {
            int notchSize = NotchUtils.getNotchSize(mContext);
			textParams.leftMargin = notchSize;
			Log.i("lgame", "Setting InputDialog leftMargin:" + textParams.leftMargin);
        }

		txt.setLayoutParams(textParams);
		txt.setId(id.txtInput);
		r.addView(txt);

		Button ok = new Button(mContext);
		int okNameId = 0;
	    // Looks up the framework's own "ok" string so the button label follows the system
	    // language.
	    okNameId  = mContext.getResources().getIdentifier("ok", "string", "android");
	    ok.setText(okNameId);
		RelativeLayout.LayoutParams okParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		okParams.addRule(RelativeLayout.CENTER_VERTICAL);
		okParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ok.setLayoutParams(okParams);
		ok.setId(id.okButton);
		ok.setBackgroundColor(Color.TRANSPARENT);
		r.addView(ok);
		
		EditText inputEdit = r.findViewById(id.txtInput);
		inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) 
            {
              // Only these four actions end input; any other action, such as next, is ignored.
              // Returning false leaves the default editor handling in place.
              if((actionId == EditorInfo.IME_ACTION_DONE)
               ||(actionId == EditorInfo.IME_ACTION_SEND)
               ||(actionId == EditorInfo.IME_ACTION_GO)
               ||(actionId == EditorInfo.IME_ACTION_SEARCH)
               )
              {
	                String Value = getSoftInputStr();
	                reportStrAndHide(Value, false, actionId);
              }
              return false;
            }
          });
		
		// setPadding takes pixels, so this is 16 px regardless of screen density.
		int padding = 16;
		r.setPadding(padding, padding, padding, padding);
		return r;
	}

    /**
     * Returns null when the field cannot be found.
     */
    private String getSoftInputStr()
    {
        EditText txt = findViewById(id.txtInput);
        if(txt == null)
        {
            return null;
        }
        return txt.getText().toString();
    }

    /**
     * str must be non-null because its length sets the caret; setText also fires afterTextChanged,
     * so Unity gets an event-0 report of the new text.
     */
    public void setSoftInputStr(String str)
    {
        EditText txt = findViewById(id.txtInput);
        if(txt != null)
        {
            txt.setText(str);
            txt.setSelection(str.length());
        }
    }


    /**
     * A limit of 0 or less removes every input filter, not only the length filter.
     */
    public void setCharacterLimit(int iCharacterLimit)
    {
        EditText txt = findViewById(id.txtInput);
        if (txt != null) {
            if (iCharacterLimit > 0)
                txt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(iCharacterLimit)});
            else
                txt.setFilters(new InputFilter[]{});
        }
    }

    /**
     * Applies the selection only when it ends inside the text: with length 4, start 2 and length 3
     * give end 5 and nothing changes.
     */
    public void setSelection(int start, int length)
    {
        EditText txt = findViewById(id.txtInput);
        if (txt != null) {
            int nTextLength = txt.getText().length();
            int end = start+length;
            if (nTextLength >= end)
            {
                txt.setSelection(start, end);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String Value = s.toString();
        mUnityPlayer.reportSoftInputStr(Value, 0, false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

	/**
	 * Maps return key indexes 1 to 3 to send, go and search; every other value gives done.
	 */
	public int getImeOptionByReturnKey(int returnKey)
	{
		int ImeOption = EditorInfo.IME_ACTION_DONE; //default is IME_ACTION_DONE
		switch(returnKey)
		{
		case 1:
			ImeOption = EditorInfo.IME_ACTION_SEND;
			break;
		case 2:
			ImeOption = EditorInfo.IME_ACTION_GO;
			break;
		case 3:
			ImeOption = EditorInfo.IME_ACTION_SEARCH;
			break;
		default:
			ImeOption = EditorInfo.IME_ACTION_DONE;
		}
		return ImeOption;
	}

	/**
	 * Inverse of getImeOptionByReturnKey; any action other than the four listed gives 0.
	 */
	public int getReturnKeyByImeOption(int ImeOption)
	{
		int returnKey = 0; //default return key
		switch(ImeOption)
		{
		case EditorInfo.IME_ACTION_DONE:
			returnKey = 0;
			break;
		case EditorInfo.IME_ACTION_SEND:
			returnKey = 1;
			break;
		case EditorInfo.IME_ACTION_GO:
			returnKey = 2;
			break;
		case EditorInfo.IME_ACTION_SEARCH:
			returnKey = 3;
			break;
		}
		return returnKey;
	}
}
