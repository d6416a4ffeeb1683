/*
 * Builds the category list with business counts by running two requests in order through the
 * shared network. The first fetches categories with their types, the second fetches per-type
 * counts, and the counts are then written onto the types and summed onto their categories. The
 * list from the first request is changed in place and returned.
 */
package com.prinorel.quando.request.infra;

import com.prinorel.quando.Config;
import com.prinorel.quando.async.Executable;
import com.prinorel.quando.model.business.BusinessCategory;
import com.prinorel.quando.model.business.BusinessType;

import java.util.List;
import java.util.Map;

public class GetCategories implements Executable<List<BusinessCategory>>
{
    @Override
    public List<BusinessCategory> execute()
    {
        List<BusinessCategory> result = getCategoriesWithTypes();
        // Must run after the categories exist, since it writes onto their type objects.
        getBusinessCount(result);
        return result;
    }
    
    /**
     * Example: a category with types A and B, where the map has A=3 and no entry for B, sets A to
     * 3, B to 0 and the category to 3.
     */
    private void applyCountForTypesAndCategories(Map<Long, Integer> countForTypes, List<BusinessCategory> result)
    {
        for(BusinessCategory category : result)
        {
            int total = 0;
            for(BusinessType type : category.getTypes())
            {
                int count = 0;
                // Types absent from the count map are set to 0 rather than left unchanged.
                if(countForTypes.containsKey(type.getId()))
                {
                    count = countForTypes.get(type.getId()).intValue();
                }
                type.setNumberOfBusinesses(count);
                total += count;
            }
            // The category total is only the sum of its listed types; no category-level count
            // comes from the server.
            category.setNumberOfBusinesses(total);
        }
    }
    
    private void getBusinessCount(List<BusinessCategory> result)
    {
        Map<Long, Integer> countForTypes = Config.get().getNetwork().performRequest(new GetBusinessCount());
        applyCountForTypesAndCategories(countForTypes, result);
    }
    
    private List<BusinessCategory> getCategoriesWithTypes()
    {
        return Config.get().getNetwork().performRequest(new GetBusinessCategoriesWithTypes());
    }
}
