/*
 * Checks how addresses, recent addresses and coverage areas are read from the server's JSON and
 * from local storage, and how the results are used. It covers coordinate round trips, zero
 * coordinates for missing or non-numeric values, distance sorting, and finding coverage areas by
 * id through DataHolder.
 */
package com.prinorel.quando.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prinorel.quando.config.DataHolder;
import com.prinorel.quando.json.domain.RecentAddressJson;
import com.prinorel.quando.json.webservice.AddressJsonWeb;
import com.prinorel.quando.json.webservice.CoverageAreaJsonWeb;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.CoverageArea;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.model.businesslist.RecentAddress;
import com.prinorel.quando.model.comparator.AddressByDistanceComparator;
import com.prinorel.quando.model.predicate.IdPredicate;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import android.app.Application;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Locations and coverage areas as the JSON layer reads them, and the uses the tests make of them.
 * Runs on a plain Application: App.onCreate sets Picasso's process-wide singleton, which a second
 * test in the same sandbox cannot set again.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class LocationCoverageJsonTest {
    /**
     * Reference point for every distance and round-trip check in this class.
     */
    private static final Location TEL_AVIV = new Location(32.0853, 34.7818);

    @Test
    public void addressLocationSurvivesServerAndLocalStorageForms() throws Exception {
        AddressJsonWeb web = new AddressJsonWeb();
        // Server form: AddressID, Address, Latitude, Longitude.
        Address address = web.read(new JSONObject(
                "{\"AddressID\":5,\"Address\":\"Dizengoff 50, Tel Aviv\",\"Latitude\":32.0853,\"Longitude\":34.7818}"));
        assertEquals(TEL_AVIV, address.location);
        assertFalse(address.isEmpty());
        // Writing and reading back must give an equal address.
        assertEquals(address, web.read(web.write(address)));

        RecentAddressJson local = new RecentAddressJson();
        // The local form of a recent address must keep the same location.
        RecentAddress recent = local.read(local.write(new RecentAddress(address, new DateTime(1000L))));
        assertEquals(TEL_AVIV, recent.location);
    }

    @Test
    public void missingCoordinatesReadAsZeroAndMakeTheAddressEmpty() throws Exception {
        // No coordinates at all reads as the zero location, and the address then counts as empty.
        Address address = new AddressJsonWeb().read(new JSONObject("{\"Address\":\"Dizengoff 50, Tel Aviv\"}"));
        assertTrue(address.location.isZero());
        assertTrue(address.isEmpty());
        // Non-numeric "n/a" and an empty string both read as Location.ZERO instead of failing.
        RecentAddress recent = new RecentAddressJson().read(new JSONObject("{\"address\":\"x\",\"lat\":\"n/a\",\"lng\":\"\"}"));
        assertEquals(Location.ZERO, recent.location);
    }

    @Test
    public void distancesAreAerialKilometres() {
        // 0.01° of longitude east of the reference: about 111.32 km × cos(32.09°) × 0.01 ≈ 0.94
        // km, which is the value checked below.
        Address near = new Address(new Location(32.0853, 34.7918), "Near 1, Tel Aviv");
        Address jerusalem = new Address(new Location(31.7683, 35.2137), "Jaffa 1, Jerusalem");
        Address haifa = new Address(new Location(32.7940, 34.9896), "Herzl 1, Haifa");
        List<Address> list = Arrays.asList(haifa, jerusalem, near);
        // Sorting by distance from the reference gives near (≈0.94 km), then Jerusalem (≈53.9 km),
        // then Haifa.
        Collections.sort(list, new AddressByDistanceComparator(TEL_AVIV));
        assertEquals(Arrays.asList(near, jerusalem, haifa), list);
        assertEquals(53.9, TEL_AVIV.getAerialDistanceFrom(jerusalem.location), 0.5);
        assertEquals(0.94, TEL_AVIV.getAerialDistanceFrom(near.location), 0.02);
    }

    @Test
    public void coverageAreasReadFromTheServerListAndFilterById() {
        // The empty object {} in the middle has no AreaID, and the ids read back as only 3 and 7.
        List<CoverageArea> areas = JsonUtils.readList(JsonUtils.toJsonArray(
                "[{\"AreaID\":3,\"translatedValue\":\"North\"},{},{\"AreaID\":7,\"translatedValue\":\"South\"}]"),
                new CoverageAreaJsonWeb());
        assertEquals(Arrays.asList(3L, 7L), IdPredicate.idsOf(areas));

        DataHolder holder = new DataHolder();
        holder.setCoverageAreas(areas);
        // Asking for id 7 returns only "South".
        List<CoverageArea> found = holder.findCoverageAreas(Collections.singletonList(7L));
        assertEquals(1, found.size());
        assertEquals("South", found.get(0).name);
        // An empty id list returns every stored area, here 2.
        assertEquals(2, holder.findCoverageAreas(Collections.<Long>emptyList()).size());
    }
}
