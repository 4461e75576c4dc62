/*
 * Pairs a value with a mutable selected flag. Equality and the hash code depend only on the value,
 * so two choices with the same value are equal whatever their selected state.
 */
package com.ixdetro.commonlibrary.model;

public class Choice<D> {
    private D value;
    private boolean selected;
    public Choice(D value,boolean selected){
        this.value = value;
        this.selected = selected;
    }
    public D getValue(){
        return this.value;
    }
    public boolean getSelected(){
        return this.selected;
    }
    public void setSelected(boolean selected){
        this.selected = selected;
    }
    public boolean equals(Object obj){
        boolean result = false ;
        if(obj instanceof Choice){
            Choice<D> choice = (Choice<D>) obj;
            result = choice.getValue().equals(this.getValue());
        }
        return  result;
    }

    @Override
    public int hashCode() {
        return this.value == null ? 0 : this.value.hashCode();
    }
}
