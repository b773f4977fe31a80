package com.lanredor.arktrader.utils

/**
 * The backend environment a build talks to (AppConfig.enumAppEnvironment); UtilsGeneral picks
 * the API base URL and the version label from it.
 */
enum class EnumAppEnvironment {
    SANDBOX,
    STAGING,
    PRODUCTION
}
