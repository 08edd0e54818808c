package com.mellador.watsons.android.view;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders brands by letter, then by name in pinyin order.
 */
public class PinyinComparator implements Comparator<Content> {

	private Collator collator = Collator.getInstance(Locale.CHINA);

	public int compare(Content c1, Content c2) {
		// The letter decides first; the China-locale collator only orders names that share a
		// letter, by their pinyin reading.
		int result = c1.getLetter().compareTo(c2.getLetter());
		if (result == 0)
			result = collator.compare(c1.getName(), c2.getName());
		return result;
	}
}
