/*
 * Turns bracketed emoticon tokens in text into inline images. A single shared instance builds,
 * once, a map from each token (compiled as a literal regex) to a drawable id looked up by name
 * through ResoureExchange. getInstance stores the caller's context in a static field, and later
 * image spans are created with it. getSmiledText copies any CharSequence into a new Spannable and
 * hands it to addSmiles, which marks every token occurrence with an ImageSpan; containsKey reports
 * whether a string holds any token at all.
 */
package com.nordevan.chat.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.nordevan.ResoureExchange;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Smile {

	/**
	 * Tokens recognised in text. init() pairs each one with the drawable named after the constant
	 * itself, so adding a token needs both a constant and an addPattern line.
	 */
	public static final String nordevan_ee_1 = "[):]";
	public static final String nordevan_ee_2 = "[:D]";
	public static final String nordevan_ee_3 = "[;)]";
	public static final String nordevan_ee_4 = "[:-o]";
	public static final String nordevan_ee_5 = "[:p]";
	public static final String nordevan_ee_6 = "[(H)]";
	public static final String nordevan_ee_7 = "[:@]";
	public static final String nordevan_ee_8 = "[:s]";
	public static final String nordevan_ee_9 = "[:$]";
	public static final String nordevan_ee_10 = "[:(]";
	public static final String nordevan_ee_11 = "[:'(]";
	public static final String nordevan_ee_12 = "[:|]";
	public static final String nordevan_ee_13 = "[(a)]";
	public static final String nordevan_ee_14 = "[8o|]";
	public static final String nordevan_ee_15 = "[8-|]";
	public static final String nordevan_ee_16 = "[+o(]";
	public static final String nordevan_ee_17 = "[<o)]";
	public static final String nordevan_ee_18 = "[|-)]";
	public static final String nordevan_ee_19 = "[*-)]";
	public static final String nordevan_ee_20 = "[:-#]";
	public static final String nordevan_ee_21 = "[:-*]";
	public static final String nordevan_ee_22 = "[^o)]";
	public static final String nordevan_ee_23 = "[8-)]";
	public static final String nordevan_ee_24 = "[(|)]";
	public static final String nordevan_ee_25 = "[(u)]";
	public static final String nordevan_ee_26 = "[(S)]";
	public static final String nordevan_ee_27 = "[(*)]";
	public static final String nordevan_ee_28 = "[(#)]";
	public static final String nordevan_ee_29 = "[(R)]";
	public static final String nordevan_ee_30= "[({)]";
	public static final String nordevan_ee_31 = "[(})]";
	public static final String nordevan_ee_32 = "[(k)]";
	public static final String nordevan_ee_33 = "[(F)]";
	public static final String nordevan_ee_34 = "[(W)]";
	public static final String nordevan_ee_35 = "[(D)]";

	private static final Spannable.Factory spannableFactory = Spannable.Factory
			.getInstance();

	/**
	 * Maps each token pattern to its drawable id. Being a HashMap, addSmiles and containsKey visit
	 * tokens in no fixed order. It is declared above instance so that it already exists when the
	 * instance's constructor fills it, because static fields are initialised in textual order.
	 */
	private static final Map<Pattern, Integer> emoticons = new HashMap<Pattern, Integer>();


	/**
	 * Overwritten by every getInstance call; addSmiles builds each ImageSpan with whatever context
	 * was stored last.
	 */
	private static Context mContext;

	/**
	 * Built eagerly when the class loads, so init() runs before any getInstance call has stored a
	 * context.
	 */
	private static Smile instance = new Smile();

	private Smile() {
		init();
	}

	/**
	 * Returns the same object on every call; the map is never rebuilt, and only the stored context
	 * changes.
	 */
	public static Smile getInstance(Context cxt) {
		mContext = cxt;
		return instance;

	}

	
	
	/**
	 * Registers all 35 tokens, pairing nordevan_ee_N with the drawable named "nordevan_ee_N"; it
	 * is called once, from the constructor.
	 */
	private void init(){
		addPattern(emoticons, nordevan_ee_1, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_1"));
		addPattern(emoticons, nordevan_ee_2, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_2"));
		addPattern(emoticons, nordevan_ee_3, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_3"));
		addPattern(emoticons, nordevan_ee_4, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_4"));
		addPattern(emoticons, nordevan_ee_5, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_5"));
		addPattern(emoticons, nordevan_ee_6, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_6"));
		addPattern(emoticons, nordevan_ee_7, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_7"));
		addPattern(emoticons, nordevan_ee_8, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_8"));
		addPattern(emoticons, nordevan_ee_9, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_9"));
		addPattern(emoticons, nordevan_ee_10, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_10"));
		addPattern(emoticons, nordevan_ee_11, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_11"));
		addPattern(emoticons, nordevan_ee_12, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_12"));
		addPattern(emoticons, nordevan_ee_13, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_13"));
		addPattern(emoticons, nordevan_ee_14, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_14"));
		addPattern(emoticons, nordevan_ee_15, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_15"));
		addPattern(emoticons, nordevan_ee_16, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_16"));
		addPattern(emoticons, nordevan_ee_17, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_17"));
		addPattern(emoticons, nordevan_ee_18, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_18"));
		addPattern(emoticons, nordevan_ee_19, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_19"));
		addPattern(emoticons, nordevan_ee_20, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_20"));
		addPattern(emoticons, nordevan_ee_21, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_21"));
		addPattern(emoticons, nordevan_ee_22, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_22"));
		addPattern(emoticons, nordevan_ee_23, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_23"));
		addPattern(emoticons, nordevan_ee_24, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_24"));
		addPattern(emoticons, nordevan_ee_25, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_25"));
		addPattern(emoticons, nordevan_ee_26, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_26"));
		addPattern(emoticons, nordevan_ee_27, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_27"));
		addPattern(emoticons, nordevan_ee_28, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_28"));
		addPattern(emoticons, nordevan_ee_29, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_29"));
		addPattern(emoticons, nordevan_ee_30, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_30"));
		addPattern(emoticons, nordevan_ee_31, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_31"));
		addPattern(emoticons, nordevan_ee_32, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_32"));
		addPattern(emoticons, nordevan_ee_33, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_33"));
		addPattern(emoticons, nordevan_ee_34, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_34"));
		addPattern(emoticons, nordevan_ee_35, ResoureExchange
				.getInstance(mContext).getDrawableId("nordevan_ee_35"));

	}
	/**
	 * Wraps the token in Pattern.quote because its brackets and symbols are regex syntax:
	 * unquoted, "[:D]" would be a character class matching a single ':' or 'D'. Pattern compares
	 * by identity, so registering the same token twice would add two entries rather than replace
	 * one.
	 */
	private static void addPattern(Map<Pattern, Integer> map, String smile,
			int resource) {
		map.put(Pattern.compile(Pattern.quote(smile)), resource);
	}

	/**
	 * Scans the spannable once per token and sets an ImageSpan over each occurrence, returning
	 * true if at least one span was set. Calling it again on the same text replaces the earlier
	 * images rather than stacking them, because those spans lie inside the match and are removed
	 * first.
	 */
	public  boolean addSmiles(Spannable spannable) {
		boolean hasChanges = false;
		for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
			Matcher matcher = entry.getKey().matcher(spannable);
			// Example: for "ok[:D]" the "[:D]" matcher finds start 2 and end 6, so the image
			// covers those four characters.
			while (matcher.find()) {
				boolean set = true;
				// Replace image spans lying inside the match; skip the match if a span overlaps its bounds
				for (ImageSpan span : spannable.getSpans(matcher.start(),
						matcher.end(), ImageSpan.class)) {
					if (spannable.getSpanStart(span) >= matcher.start()
							&& spannable.getSpanEnd(span) <= matcher.end()) {
						spannable.removeSpan(span);

					} else {
						// A span crossing the match edge means part of this text already belongs
						// to another image, so this occurrence is left unchanged and the next
						// match is tried.
						set = false;
						break;
					}
				}
				if (set) {
					hasChanges = true;
					// EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the token outside
					// the image span.
					spannable.setSpan(new ImageSpan(mContext, entry.getValue()),
							matcher.start(), matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				}
			}
		}

		return hasChanges;
	}

	/**
	 * Copies the text into a new Spannable via the shared factory and decorates it; whether any
	 * token was found is not reported.
	 */
	public  Spannable getSmiledText(CharSequence text) {
		Spannable spannable = spannableFactory.newSpannable(text);
		addSmiles( spannable);
		return spannable;
	}

	/**
	 * Uses find(), so the token may sit anywhere: "hi [:p]" gives true, while an empty string or
	 * text without brackets gives false.
	 */
	public  boolean containsKey(String key) {
		boolean b = false;
		for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
			Matcher matcher = entry.getKey().matcher(key);
			if (matcher.find()) {
				b = true;
				break;
			}
		}

		return b;
	}

}
