/*
 * Empty class with no fields or methods.
 */
package jp.pridetor.matecapp.services;

public class DomainListManager {
}
