/*
 * Immutable row for a car-model filter list. The section type goes to SectionBean, and the brand
 * name, brand id, firm name, car model and value id are each set once in the constructor and then
 * stay final.
 */
package com.valvira.niuniuqiche.models.resfilter;

import com.valvira.niuniuqiche.models.SectionBean;

public class FiltrateCarModel extends SectionBean {

    public final String brand;
    public final String brandId;
    public final String firm_name;
    public final String car_model;
    public final String valueId;

    public FiltrateCarModel(int sectionType, String brand, String brandId,
                            String firm_name, String car_model, String valueId) {
        super(sectionType);
        this.brand = brand;
        this.brandId = brandId;
        this.firm_name = firm_name;
        this.car_model = car_model;
        this.valueId = valueId;
    }
}
