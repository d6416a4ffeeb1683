/*
 * Reads a search response into a SearchResult. It parses the results type, the businesses under
 * Results using the registry's Business adapter, and the list of ExtraDataIDs as longs.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.Config;
import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.businesslist.SearchResult;

import java.util.List;

import org.json.JSONObject;

public class SearchResultJsonWeb implements JsonTypeAdapter<SearchResult> {
  
  private static final String EXTRA_DATA_IDS = "ExtraDataIDs";
  private static final String RESULTS_TYPE = "ResultsType";
  private static final String RESULTS = "Results";
  
  @Override
  public SearchResult read(JSONObject json) {
    // Unlike most adapters here, empty input returns the shared SearchResult.EMPTY instead of
    // null. This method therefore never returns null.
    if (JsonUtils.isEmpty(json)) {
      return SearchResult.EMPTY;
    }
    
    // The results type arrives as text and is mapped by SearchResult.Type.parse.
    SearchResult.Type type = SearchResult.Type.parse(JsonUtils.readString(json, RESULTS_TYPE));
    List<Business> businesses = JsonUtils.readList(json.optJSONArray(RESULTS), Config.get().getJsonWebserviceRegistry().getBusinessJson());
    
    List<Long> extraDataIds = JsonUtils.readListLong(json.optJSONArray(EXTRA_DATA_IDS));
    
    SearchResult result = new SearchResult(type, businesses, extraDataIds);
    return result;
  }
  
  @Override
  public JSONObject write(SearchResult object) {
    throw new UnsupportedOperationException();
  }
}
