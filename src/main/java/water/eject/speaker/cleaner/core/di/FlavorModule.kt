/*
 * Supplies the unqualified Boolean isPro flag, fixed at false here, that the repository receives.
 */
package water.eject.speaker.cleaner.core.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object FlavorModule {

    @Provides
    @Singleton
    fun provideIsPro(): Boolean {
        return false
    }
}
