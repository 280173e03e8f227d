/*
 * Builds the app's Koin object graph: Firebase clients and local storage, a shared Ktor
 * HttpClient, the Room database and its DAO, network services bound to their interfaces,
 * repositories and ViewModels. Koin resolves every definition lazily and by constructor parameter
 * type, so a ViewModel pulls in its repositories, and they pull in their services, only when first
 * requested. Because of that, the order of declarations in this block does not matter. Everything
 * except the ViewModels is declared as a single instance shared by all consumers of the container.
 */
package com.braneno.app.core.di

import androidx.room.Room
import com.braneno.app.MainActivityViewModel
import com.braneno.app.auth.data.remote.services.AuthService
import com.braneno.app.auth.data.remote.services.AuthServiceImpl
import com.braneno.app.auth.domain.repositories.AuthRepository
import com.braneno.app.auth.presentation.permissions.PermissionScreenViewModel
import com.braneno.app.auth.presentation.register.RegisterScreenViewModel
import com.braneno.app.call.presentation.CallViewModel
import com.braneno.app.calling_popup.presentation.CallingPopupViewModel
import com.braneno.app.chat.data.remote.services.ChatBoxServiceImpl
import com.braneno.app.chat.data.remote.services.ChatService
import com.braneno.app.chat.data.remote.services.ChatServiceImpl
import com.braneno.app.chat.domain.repositories.ChatRepository
import com.braneno.app.chat.presentation.view_models.ChatViewModel
import com.braneno.app.chat_box.data.remote.services.ChatBoxService
import com.braneno.app.chat_box.domain.repositories.ChatBoxRepository
import com.braneno.app.chat_box.presentation.view_models.ChatBoxViewModel
import com.braneno.app.core.data.remote.KtorHttpClientFactory
import com.braneno.app.core.data.remote.services.AutoMessageService
import com.braneno.app.core.data.remote.services.FirstWeekBonusService
import com.braneno.app.core.data.remote.services.GiftService
import com.braneno.app.core.data.remote.services.ProductService
import com.braneno.app.core.data.remote.services.RoomService
import com.braneno.app.core.data.remote.services.StreamerService
import com.braneno.app.core.data.remote.services.UserService
import com.braneno.app.core.data.room.AppDatabase
import com.braneno.app.core.data.room.dao.UserDao
import com.braneno.app.core.domain.repositories.AutoMessageRepository
import com.braneno.app.core.domain.repositories.FirstWeekBonusRepository
import com.braneno.app.core.domain.repositories.GiftRepository
import com.braneno.app.core.domain.repositories.PreferenceRepository
import com.braneno.app.core.domain.repositories.ProductRepository
import com.braneno.app.core.domain.repositories.RoomRepository
import com.braneno.app.core.domain.repositories.StreamerRepository
import com.braneno.app.core.domain.repositories.UserRepository
import com.braneno.app.core.domain.services.AutoMessageServiceImpl
import com.braneno.app.core.domain.services.FirstWeekBonusServiceImpl
import com.braneno.app.core.domain.services.GiftServiceImpl
import com.braneno.app.core.domain.services.ProductServiceImpl
import com.braneno.app.core.domain.services.RoomServiceImpl
import com.braneno.app.core.domain.services.StreamerServiceImpl
import com.braneno.app.core.domain.services.UserServiceImpl
import com.braneno.app.core.presentation.AdManager
import com.braneno.app.core.presentation.FirebaseAnalyticsClient
import com.braneno.app.core.presentation.FirebaseAuthUiClient
import com.braneno.app.core.presentation.FirebaseConfigClient
import com.braneno.app.core.presentation.FirebaseCrashlyticsClient
import com.braneno.app.core.presentation.FirebaseFirestoreClient
import com.braneno.app.core.presentation.LocalStorage
import com.braneno.app.core.presentation.popups.first_week_bonus_popup.FirstWeekBonusPopupViewModel
import com.braneno.app.core.presentation.popups.free_call_ended_popup.FreeCallEndedPopupViewModel
import com.braneno.app.core.presentation.viewmodels.BlockViewModel
import com.braneno.app.core.presentation.viewmodels.FirstWeekBonusViewModel
import com.braneno.app.core.presentation.viewmodels.GiftViewModel
import com.braneno.app.core.presentation.viewmodels.ProductViewModel
import com.braneno.app.core.presentation.viewmodels.PurchaseViewModel
import com.braneno.app.core.presentation.viewmodels.RoomViewModel
import com.braneno.app.core.presentation.viewmodels.UserViewModel
import com.braneno.app.discovery.data.remote.services.StreamerBlockReportService
import com.braneno.app.discovery.data.remote.services.StreamerBlockReportServiceImpl
import com.braneno.app.discovery.domain.repositories.StreamerBlockReportRepository
import com.braneno.app.discovery.presentation.streamer_detail.DiscoveryStreamerDetailScreenViewModel
import com.braneno.app.discovery.presentation.viewmodels.DiscoveryStreamersViewModel
import com.braneno.app.follow.data.remote.services.FollowService
import com.braneno.app.follow.data.remote.services.FollowServiceImpl
import com.braneno.app.follow.domain.repositories.FollowRepository
import com.braneno.app.follow.presentation.view_models.FollowViewModel
import com.braneno.app.profile.presentation.account_info.AccountInfoScreenViewModel
import com.braneno.app.profile.presentation.blocked_users.BlockedUsersScreenViewModel
import com.braneno.app.profile.presentation.edit_profile.view_models.EditProfileViewModel
import com.braneno.app.profile.presentation.settings.SettingsScreenViewModel
import com.braneno.app.profile.presentation.view_models.ProfileScreenViewModel
import com.braneno.app.recent_calls.data.remote.services.GetRecentCallsService
import com.braneno.app.recent_calls.data.remote.services.GetRecentCallsServiceImpl
import com.braneno.app.recent_calls.domain.repositories.GetRecentCallsRepository
import com.braneno.app.recent_calls.presentation.view_models.RecentCallsViewModel
import com.braneno.app.search.presentation.SearchScreenViewModel
import com.braneno.app.streamer_profile.data.remote.services.StreamerProfileService
import com.braneno.app.streamer_profile.data.remote.services.StreamerProfileServiceImpl
import com.braneno.app.streamer_profile.domain.repositories.StreamerProfileRepository
import com.braneno.app.streamer_profile.presentation.view_models.StreamerProfileViewModel
import io.ktor.client.HttpClient
import org.koin.core.module.dsl.singleOf
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

/**
 * This module must be loaded into a started Koin application before any of these types is
 * requested. A constructor parameter whose type has no definition here or in another loaded module
 * fails when that type is resolved, not when the module is built.
 */
val appModule = module {
    // Inits
    singleOf(::FirebaseAuthUiClient)
    // singleOf calls get() for each constructor parameter, so any dependencies these clients
    // declare must also be registered. Each client is created once and shared by every consumer.
    singleOf(::FirebaseFirestoreClient)
    singleOf(::FirebaseCrashlyticsClient)
    singleOf(::FirebaseAnalyticsClient)
    singleOf(::FirebaseConfigClient)
    // A single LocalStorage instance means every reader and writer goes through the same object
    // rather than separate copies.
    singleOf(::LocalStorage)
    // AdManager lives as long as the Koin container, so any state it holds survives screen
    // changes.
    singleOf(::AdManager)

    // HttpClient
    single<HttpClient> { KtorHttpClientFactory.build(get(), get(), get()) }

    // Room
    single<AppDatabase> {
        // The first get() must resolve an Android Context from the container. The fixed name
        // app_database makes every start of the app open the same database file. Because the
        // database is a singleton, the whole app shares one database instance.
        Room.databaseBuilder(
            get(),
            AppDatabase::class.java,
            "app_database"
        ).build()
    }
    // The DAO comes from the singleton AppDatabase, so requesting UserDao first builds the
    // database if nothing has requested it yet. Every DAO consumer shares that one database.
    single<UserDao> { get<AppDatabase>().getUserDao() }

    // Services
    single<AuthService> { AuthServiceImpl(get()) }
    // Each implementation takes one dependency resolved by type from this container. Because the
    // binding uses the interface type, consumers must ask for UserService and not UserServiceImpl,
    // which is not registered on its own.
    single<UserService> { UserServiceImpl(get()) }
    single<StreamerService> { StreamerServiceImpl(get()) }
    single<StreamerProfileService> { StreamerProfileServiceImpl(get()) }
    single<RoomService> { RoomServiceImpl(get()) }
    single<AutoMessageService> { AutoMessageServiceImpl(get()) }
    single<GiftService> { GiftServiceImpl(get()) }
    single<ProductService> { ProductServiceImpl(get()) }
    // ChatService and ChatBoxService (below) both take their implementations from the chat
    // package. Consumers still ask for the interface types.
    single<ChatService> { ChatServiceImpl(get()) }
    single<FollowService> { FollowServiceImpl(get()) }
    single<StreamerBlockReportService> { StreamerBlockReportServiceImpl(get()) }
    single<GetRecentCallsService> { GetRecentCallsServiceImpl(get()) }
    single<FirstWeekBonusService> { FirstWeekBonusServiceImpl(get()) }
    // The ChatBoxService interface comes from the chat_box package, while its implementation is
    // imported from the chat package. Resolution goes by the bound interface type either way.
    single<ChatBoxService> { ChatBoxServiceImpl(get()) }

    // Repositories
    singleOf(::AuthRepository)
    // Repositories are registered under their concrete class with no interface binding, and
    // singleOf resolves each constructor parameter from the container. For example, a repository
    // whose constructor takes a UserService receives the single UserServiceImpl declared above.
    singleOf(::UserRepository)
    singleOf(::StreamerRepository)
    singleOf(::StreamerProfileRepository)
    singleOf(::RoomRepository)
    singleOf(::AutoMessageRepository)
    singleOf(::GiftRepository)
    singleOf(::ProductRepository)
    singleOf(::ChatRepository)
    singleOf(::FollowRepository)
    singleOf(::StreamerBlockReportRepository)
    singleOf(::GetRecentCallsRepository)
    singleOf(::FirstWeekBonusRepository)
    singleOf(::ChatBoxRepository)
    // PreferenceRepository has no matching service in this block. Whatever its constructor needs
    // must still be resolvable from this or another loaded module.
    singleOf(::PreferenceRepository)

    // ViewModels
    viewModelOf(::MainActivityViewModel)
    // viewModelOf creates one instance per ViewModelStoreOwner and keeps it for that owner's
    // lifetime. Two screens with different owners therefore get separate UserViewModels, while
    // screens sharing an owner such as an activity get the same one.
    viewModelOf(::UserViewModel)
    viewModelOf(::RoomViewModel)
    viewModelOf(::GiftViewModel)
    viewModelOf(::ProductViewModel)
    viewModelOf(::CallingPopupViewModel)
    viewModelOf(::PurchaseViewModel)
    viewModelOf(::FollowViewModel)
    viewModelOf(::RecentCallsViewModel)
    viewModelOf(::FreeCallEndedPopupViewModel)
    viewModelOf(::EditProfileViewModel)
    viewModelOf(::BlockViewModel)
    viewModelOf(::ProfileScreenViewModel)
    // FirstWeekBonusViewModel here and FirstWeekBonusPopupViewModel at the end are separate
    // registrations. Each gets its own instance per owner even when both depend on the single
    // FirstWeekBonusRepository.
    viewModelOf(::FirstWeekBonusViewModel)
    viewModelOf(::RegisterScreenViewModel)
    viewModelOf(::PermissionScreenViewModel)
    viewModelOf(::SettingsScreenViewModel)
    viewModelOf(::AccountInfoScreenViewModel)
    viewModelOf(::DiscoveryStreamersViewModel)
    viewModelOf(::SearchScreenViewModel)
    viewModelOf(::StreamerProfileViewModel)
    // CallViewModel and CallingPopupViewModel are separate definitions. They share state only
    // through the singleton repositories and services they receive, never through each other.
    viewModelOf(::CallViewModel)
    viewModelOf(::ChatBoxViewModel)
    viewModelOf(::ChatViewModel)
    viewModelOf(::DiscoveryStreamerDetailScreenViewModel)
    viewModelOf(::BlockedUsersScreenViewModel)
    // Every ViewModel's constructor parameters are resolved only when a screen first requests it.
    // A missing or misspelled dependency type therefore surfaces as an exception at that moment
    // rather than at app startup.
    viewModelOf(::FirstWeekBonusPopupViewModel)
}
