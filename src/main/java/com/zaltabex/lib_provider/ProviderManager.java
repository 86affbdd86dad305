/*
 * One eagerly created instance holds a single user-module provider.
 */
package com.zaltabex.lib_provider;

/**
 * Holds the module providers the program registers.
 */
public class ProviderManager {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final ProviderManager instance = new ProviderManager();
    private IUserModuleProvider userModuleProvider;

    public static ProviderManager getInstance() {
        return instance;
    }

    /**
     * Null until registerUserModuleProvider runs, and a later registration replaces the earlier
     * one.
     */
    public IUserModuleProvider getUserModuleProvider() {
        return userModuleProvider;
    }

    public void registerUserModuleProvider(IUserModuleProvider userModuleProvider) {
        this.userModuleProvider = userModuleProvider;
    }
}
