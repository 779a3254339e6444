/*
 * Declares a one-method callback interface whose implementers define how properties are saved.
 */
package myjava.util.event;

public abstract interface ConfiguratorListener {
    public void saveProperties();
}
