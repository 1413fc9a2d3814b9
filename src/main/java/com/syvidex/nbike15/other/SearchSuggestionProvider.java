/*
 * Serves recently saved search queries as suggestions under AUTHORITY, which must match the
 * provider authority declared for it.
 */
package com.syvidex.nbike15.other;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {
	
	public final static String AUTHORITY = "com.syvidex.nbike15.other.SearchSuggestionProvider";
	public final static int MODE = DATABASE_MODE_QUERIES;
	
	public SearchSuggestionProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
	
}
