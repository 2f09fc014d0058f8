// Stand-in for the chat service SDK (EaseMob): called members only; pinyin comes from pinyin4j.
package com.easemob.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

public class HanziToPinyin {

	private static HanziToPinyin instance = new HanziToPinyin();

	private HanziToPinyin() {
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public static class Token {
		public String target;
	}

	/**
	 * One token per character: its first pinyin reading (upper case, no tone) for a Chinese
	 * character, otherwise the character itself.
	 */
	public ArrayList<Token> get(String input) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		ArrayList<Token> tokens = new ArrayList<Token>();
		// Every character becomes its own token in this stub, spaces included, unlike the SDK's
		// HanziToPinyin, which joins runs of Latin characters into one token and drops spaces.
		for (int i = 0; input != null && i < input.length(); i++) {
			char c = input.charAt(i);
			Token token = new Token();
			token.target = String.valueOf(c);
			try {
				String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
				if (pinyin != null && pinyin.length > 0) {
					token.target = pinyin[0];
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			tokens.add(token);
		}
		return tokens;
	}
}
