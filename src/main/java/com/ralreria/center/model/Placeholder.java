/*
 * Stateless class with only a no-argument constructor and no members.
 */
package com.ralreria.center.model;

public class Placeholder {
    public Placeholder() {

    }
}
