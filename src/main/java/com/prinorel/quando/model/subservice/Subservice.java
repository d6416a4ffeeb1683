/*
 * A base service definition with an id, type id, name, price range, duration and priority.
 * BusinessSubservice wraps it, takes its priority from it and shows its name through toString. The
 * copy constructor copies field values, so name, price and duration are the same objects as in the
 * source. A null source makes it throw a NullPointerException.
 */
package com.prinorel.quando.model.subservice;

import com.prinorel.quando.model.Id;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.model.Name;
import com.prinorel.quando.model.Priority;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.Duration;

/**
 * Every field stays at its Java default until set, so name, price and duration start as null and
 * priority starts at 0.
 */
public class Subservice implements Id, Priority, Name  {

    private long        id;
    private long        typeId;
    private String      name;
    private IntRange    price;
    private Duration    duration;
    private int         priority;

    public Subservice() {
    }

    public Subservice(Subservice that) {
        id = that.id;
        typeId = that.typeId;
        name = that.name;
        price = that.price;
        duration = that.duration;
        priority = that.priority;
    }

    public Duration getDuration() {
        return duration;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public IntRange getPrice() {
        return price;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setDuration(Duration baseDuration) {
        this.duration = baseDuration;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String baseName) {
        this.name = baseName;
    }

    public void setPrice(IntRange basePrice) {
        this.price = basePrice;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTypeId(long baseTypeId) {
        this.typeId = baseTypeId;
    }

    /**
     * A missing name is shown as an empty string, so BusinessSubservice.toString never yields null
     * for its default Subservice.
     */
    @Override
    public String toString() {
        return StringUtils.defaultString(name);
    }
}
