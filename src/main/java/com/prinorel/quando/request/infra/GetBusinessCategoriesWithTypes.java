/*
 * Loads all business types for the current language and groups them under their categories. Each
 * element of the response array is one type with its category nested inside. The first type seen
 * for a category id creates that category from the nested object; later types with the same id are
 * appended to it. The categories are returned in a SafeList.
 */
package com.prinorel.quando.request.infra;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.business.BusinessCategory;
import com.prinorel.quando.model.business.BusinessType;
import com.prinorel.quando.utils.SafeList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBusinessCategoriesWithTypes extends HttpRequest<List<BusinessCategory>>
{
    /**
     * Key of the nested category object inside each type element.
     */
    private static final String BUSINESS_CATEGORIES = "BusinessCategories";
    
    public GetBusinessCategoriesWithTypes()
    {
        super(HttpMethod.GET, "BusinessTypes");
    }
    
    @Override
    protected Map<String, String> createUrlParams()
    {
        Map<String, String> map = new HashMap<String, String>();
        // The language code comes from the shared Config strings, so the server localizes names to
        // the app's current language.
        map.put("langSymbol", Config.get().getDataHolder().getStrings().getLanguage().getFullCode());
        return map;
    }
    
    @Override
    protected List<BusinessCategory> parseResponse(HttpResponse response, byte[] content) throws RuntimeException
    {
        String data = new String(content, HttpUtils.UTF8);
        try
        {
            SafeList<BusinessCategory> result;
            // An empty body yields an empty list, not an error.
            if(JsonUtils.isEmpty(data))
            {
                result = new SafeList<BusinessCategory>();
            }
            else
            {
                JSONArray array = new JSONArray(data);
                Map<Long, BusinessCategory> catsById = new HashMap<Long, BusinessCategory>();
                for(int i = 0; i < array.length(); i++)
                {
                    JSONObject o = array.getJSONObject(i);
                    readTypeWithCategory(catsById, o);
                }
                // Order follows HashMap iteration over category ids, not the order of the server
                // array.
                result = new SafeList<BusinessCategory>(catsById.values());
            }
            return result;
        }
        catch(JSONException e)
        {
            // Malformed JSON is rethrown unchecked, matching the RuntimeException declared by
            // parseResponse.
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Example: three elements whose types carry category ids 5, 5 and 7 produce two categories.
     * Category 5 holds two types and is built only from the first element's nested object.
     */
    private void readTypeWithCategory(Map<Long, BusinessCategory> catsById, JSONObject o)
    {
        // The type is read from the whole element; the category part is read separately below.
        BusinessType type = Config.get().getJsonWebserviceRegistry().getBusinessTypeJson().read(o);
        BusinessCategory category = catsById.get(type.getCategoryId());
        if(category == null)
        {
            category = Config.get().getJsonWebserviceRegistry().getBusinessCategoryJson().read(o.optJSONObject(BUSINESS_CATEGORIES));
            // The category is stored under its own id; the lookup above uses the type's category
            // id.
            catsById.put(category.getId(), category);
        }
        category.getTypes().add(type);
    }
}
