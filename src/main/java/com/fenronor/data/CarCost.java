/*
 * Holds a per-car cost breakdown as numbers plus a description. Each method stores or returns one
 * field, and no total is computed here. It declares no serialVersionUID, so its stream version is
 * computed from the class shape, and changing its members changes that version.
 */
package com.fenronor.data;

import java.io.Serializable;

/**
 * 成本计算物件详情
 */
public class CarCost implements Serializable{
    private double oil_cost; //里程成本
    private double insurance_cost; //保险成本
    private double cost_tax; //购置税
    
    private double dep_charge_cost;//折旧成本
    private double maintenance_cost;//维修保养成本
    private String desc;
    
    public void setCost_tax(double cost_tax) {
        this.cost_tax = cost_tax;
    }

    public double getCost_tax() {
        return cost_tax;
    }

    public void setInsurance_cost(double insurance_cost) {
        this.insurance_cost = insurance_cost;
    }

    public double getInsurance_cost() {
        return insurance_cost;
    }

    public void setOil_cost(double oil_cost) {
        this.oil_cost = oil_cost;
    }

    public double getOil_cost() {
        return oil_cost;
    }

    public void setDep_charge_cost(double dep_charge_cost) {
        this.dep_charge_cost = dep_charge_cost;
    }

    public double getDep_charge_cost() {
        return dep_charge_cost;
    }

    /**
     * Takes an int although the field is double. An int widens exactly, but a caller holding
     * 1234.9 must cast it, and 1234 is what gets stored.
     */
    public void setMaintenance_cost(int maintenance_cost) {
        this.maintenance_cost = maintenance_cost;
    }

    public double getMaintenance_cost() {
        return maintenance_cost;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
