/*
 * Collects EditText fields, each with a rule and two message string ids, and checks them in the
 * order they were added, stopping at the first failure. Either add method stores an Element in the
 * list. validateForm passes each Element to validate, which sends it to validateWithPattern when
 * no compare view is set, or to validateEquals when one is. On a failure the two checkers toast
 * the empty or invalid message, and validate moves focus to the failing field. clear empties the
 * list so the same instance can be filled again.
 */
package com.dradador.papnb.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class ValidateForm {

	/**
	 * Order of insertion is the order of checking, so the first failing field added is the one
	 * that gets the toast and focus.
	 */
	private List<Element> form = new ArrayList<Element>();

	public static final String REGEX_EMAIL = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)"
			+ "|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

	/**
	 * String.matches must match the whole text, so this still limits input to 3 to 20 characters
	 * even without a closing $; a 25-character value fails.
	 */
	public static final String REGEX_LENGTHBETWEEN3TO20 = "^.{3,20}";

	public static final String REGEX_USERNAME = "^[0-9a-zA-Z\\u4e00-\\u9fa5@.]{3,20}$";

	/**
	 * The same pattern as ValidationUtil. It takes an optional "86" or "+86", then 1, then 3 to
	 * 9, then nine digits. For example, "+8613812345678" passes.
	 */
	public static final String REGEX_MOBILE = "^(?:(?:\\+)?86)?(?:1[3-9]\\d{9}$)";
	
	/**
	 * A marker, not a regex: validateEquals only compares two fields when the pattern equals this
	 * exact word.
	 */
	public final static String REGEX_EQUALS = "equals";
    
	/**
	 * Checks a yyyy-MM-dd shape: months 01, 03, 05, 07, 08, 10 and 12 allow days to 31, 04, 06, 09
	 * and 11 to 30, and 02 to 29 in any year, so "2023-02-29" passes but "2023-04-31" fails.
	 */
	public final static String ZYRR_DATAFORMIT = "^[0-9]{4}-(((0[13578]|(10|12))-(0[1-9]|[1-2][0-9]|3[0-1]))|(02-(0[1-9]|[1-2][0-9]))|((0[469]|11)-(0[1-9]|[1-2][0-9]|30)))$";

	@SuppressWarnings("unchecked")
	private <T extends EditText> boolean validate(Context context, T editView,
			T compareView, String pattern, int emptyStringID,
			int invalidateStringID) {

		boolean result = false;

		// A null field fails at once, with no toast and no focus change.
		if (editView == null) {
			result = false;
		} else {

			if (compareView == null) {
				result = validateWithPattern(context, editView, pattern,
						emptyStringID, invalidateStringID);
			} else {
				result = validateEquals(context, editView, compareView,
						pattern, emptyStringID, invalidateStringID);
			}

			// Focus goes to the failing field so the user lands on the input named in the toast.
			if (!result) {
				if (editView != null) {
					editView.requestFocus();
				}
			}
		}

		return result;
	}

	@SuppressWarnings("unchecked")
	private <T extends EditText> boolean validateWithPattern(Context context,
			T editView, String pattern, int emptyStringID,
			int invalidateStringID) {

		boolean result = false;

		// Trimmed first, so text of only spaces counts as empty and gets the empty message.
		String content = editView.getText().toString().trim();

		if (TextUtils.isEmpty(content)) {
			result = false;
			UiUtil.toast(context, context.getString(emptyStringID));

		} else {
			// A null or empty pattern makes the field only required: any non-blank text passes.
			if (!TextUtils.isEmpty(pattern)) {
				if (content.matches(pattern)) {
					result = true;
				} else {
					result = false;
					UiUtil.toast(context, context.getString(invalidateStringID));
				}
			} else {
				result = true;
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private <T extends EditText> boolean validateEquals(Context context,
			T editView, T compareView, String pattern, int emptyStringID,
			int invalidateStringID) {

		boolean result = false;

		// With a compare view but any pattern other than REGEX_EQUALS, the result stays false and
		// no toast is shown.
		if (!TextUtils.isEmpty(pattern) && pattern.equals(REGEX_EQUALS)) {

			String firstcontent = editView.getText().toString().trim();
			String othercontent = compareView.getText().toString().trim();

			// If either field is blank the empty message is shown, even when the other is filled.
			if (TextUtils.isEmpty(firstcontent)
					|| TextUtils.isEmpty(othercontent)) {
				result = false;
				UiUtil.toast(context, context.getString(emptyStringID));
			} else {
				// Both sides are trimmed, so "abc " and "abc" count as equal.
				if (!firstcontent.equals(othercontent)) {
					result = false;
					UiUtil.toast(context, context.getString(invalidateStringID));
				} else {
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * compareView stays null unless the six-argument add sets it, and that null is what makes
	 * validate choose the pattern check.
	 */
	private class Element<T extends EditText> {

		public Context context;
		public T editView;
		public T compareView;
		public String pattern;
		public int emptyStringID;
		public int invalidateStringID;

		public Element(Context context, T editView, String pattern,
				int emptyStringID, int invalidateStringID) {
			this.context = context;
			this.editView = editView;
			this.pattern = pattern;
			this.emptyStringID = emptyStringID;
			this.invalidateStringID = invalidateStringID;
		}
	}

	public <T extends EditText> void add(Context context, T editView,
			String pattern, int emptyStringID, int invalidateStringID) {
		form.add(new Element(context, editView, pattern, emptyStringID,
				invalidateStringID));
	}

	public <T extends EditText> void add(Context context, T editView,
			T otherView, String pattern, int emptyStringID,
			int invalidateStringID) {

		// The compare view is set after construction because the constructor takes only one view.
		Element item = new Element<T>(context, editView, pattern, emptyStringID,
				invalidateStringID);
		item.compareView = otherView;

		form.add(item);

	}

	public boolean validateForm() {

		boolean result = true;

		// An empty list returns true; after the first failure the later fields are not checked, so
		// one call shows at most one toast.
		for (Element item : form) {
			if (!validate(item.context, item.editView, item.compareView,
					item.pattern, item.emptyStringID, item.invalidateStringID)) {
				result = false;
				break;
			}
		}

		return result;
	}

	public void clear() {
		form.clear();
	}

}
