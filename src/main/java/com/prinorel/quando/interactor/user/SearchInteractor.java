/*
 * Runs business searches and suggestions and keeps a short history of recent search terms in local
 * storage. Terms are normalized and must be longer than one character before any request is made.
 * A search that returns results saves the term, as typed, into the stored history. The history is
 * read back newest first with case-insensitive duplicates filtered, and saving trims the oldest
 * entries so at most five are written.
 */
package com.prinorel.quando.interactor.user;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.json.domain.RecentSearchJson;
import com.prinorel.quando.model.RecentSearch;
import com.prinorel.quando.model.business.BusinessType;
import com.prinorel.quando.model.businesslist.SearchResult;
import com.prinorel.quando.model.predicate.UniquePredicate;
import com.prinorel.quando.request.business.SearchTypeRequest;
import com.prinorel.quando.request.search.SearchRequest;
import com.prinorel.quando.request.search.SearchSuggestions;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.Utils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.joda.time.DateTime;

public class SearchInteractor extends Interactor {

    public static final String RECENT_SEARCH_STORAGE = "SearchInteractorRecentSearchesStorage";

    public List<String> getRecentSearches() {
        Collection<RecentSearch> recents = loadRecentSearches();
        List<String> result = new SafeList<>();
        for (RecentSearch s : recents) {
            result.add(s.term);
        }
        return result;
    }

    /**
     * Length is checked after normalizing, so the term must keep at least two characters once
     * normalized; for example, a one-letter term returns false.
     */
    public boolean isValid(String term) {
        return Utils.normalize(term).length() > 1;
    }

    public SearchResult search(String term) {
        SearchResult result;
        // Invalid terms return SearchResult.EMPTY without a request and are never saved to
        // recents.
        if (!isValid(term)) {
            result = SearchResult.EMPTY;
        } else {
            String normalized = Utils.normalize(term);
            result = request(new SearchRequest(normalized));
            if(!result.isEmpty()) {
                // The original term, not the normalized one, goes into the history, and only when
                // the search found something.
                saveToRecents(term);
            }
        }
        return result;
    }

    public SearchResult searchType(BusinessType type) {
        return request(new SearchTypeRequest(type.getId()));
    }

    public List<String> suggestions(String term) {
        List<String> result;
        if (!isValid(term)) {
            result = new SafeList<>();
        } else {
            String normalized = Utils.normalize(term);
            result = request(new SearchSuggestions(normalized));
        }

        return result;
    }

    private Collection<RecentSearch> loadRecentSearches() {
        String storage = config.getLocalStorage().load(RECENT_SEARCH_STORAGE);
        List<RecentSearch> recents = JsonUtils.readList(
                JsonUtils.toJsonArray(storage), new RecentSearchJson());
        // Sorts newest first by comparing o2 to o1, so the head of the list is the latest search.
        Collections.sort(recents, (o1, o2) -> o2.dateTime.compareTo(o1.dateTime));
        // CollectionUtils.filter removes entries the predicate rejects; the sort above decides the
        // order in which UniquePredicate meets case-insensitive duplicate terms.
        CollectionUtils.filter(recents, UniquePredicate.create(
                (o1, o2) -> o1.term.compareToIgnoreCase(o2.term)));
        return recents;
    }

    private void saveToRecents(String term) {
        List<RecentSearch> recents = new SafeList<>(loadRecentSearches());
        // Because the loaded list is newest first, removing from the tail drops the oldest;
        // stopping below five leaves room for the new entry. For example, five stored entries
        // become four, and the new one brings the total back to five.
        while (recents.size() >= 5) {
            recents.remove(recents.size() - 1);
        }
        // The new entry is appended at the end, but its current timestamp puts it first on the
        // next load.
        recents.add(new RecentSearch(DateTime.now(), term));
        config.getLocalStorage().save(RECENT_SEARCH_STORAGE,
                JsonUtils.writeList(recents, new RecentSearchJson()).toString());
    }
}
