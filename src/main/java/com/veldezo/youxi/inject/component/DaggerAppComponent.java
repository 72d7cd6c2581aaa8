/*
 * Builds and holds the app's object graph from one AppModule. `initialize` wraps each factory in a
 * provider. `UserStore`, `DBStore` and `OkHttpInstance` are cached by `SingleCheck`. The HTTP
 * client, Retrofit builder, Retrofit and LiteOrm are cached by `DoubleCheck`. Objects are created
 * only on the first `get()`. Data flows as context to `UserStore`, to `OkHttpInstance`, to
 * `OkHttpClient`, to `Retrofit.Builder`, to `Retrofit`. Three inner subcomponents for activities,
 * presenters and DAOs are stateless. They read the parent's provider fields, so every injected
 * object shares the parent's cached instances. A component exists only after `Builder` has
 * received a non-null `AppModule`.
 */
package com.veldezo.youxi.inject.component;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.veldezo.youxi.App;
import com.veldezo.youxi.App_MembersInjector;
import com.veldezo.youxi.activity.BindingActivity;
import com.veldezo.youxi.activity.BindingActivity_MembersInjector;
import com.veldezo.youxi.activity.BindingAlipayActivity;
import com.veldezo.youxi.activity.BindingAlipayActivity_MembersInjector;
import com.veldezo.youxi.activity.BindingPhoneActivity;
import com.veldezo.youxi.activity.BindingPhoneActivity_MembersInjector;
import com.veldezo.youxi.activity.EditMobileActivity;
import com.veldezo.youxi.activity.EditMobileActivity_MembersInjector;
import com.veldezo.youxi.activity.EditPasswordActivity;
import com.veldezo.youxi.activity.EditPasswordActivity_MembersInjector;
import com.veldezo.youxi.activity.InviteActivity;
import com.veldezo.youxi.activity.InviteActivity_MembersInjector;
import com.veldezo.youxi.activity.LoginMobileActivity;
import com.veldezo.youxi.activity.LoginMobileActivity_MembersInjector;
import com.veldezo.youxi.activity.MainActivity;
import com.veldezo.youxi.activity.MainActivity_MembersInjector;
import com.veldezo.youxi.activity.MineEarningsActivity;
import com.veldezo.youxi.activity.MineEarningsActivity_MembersInjector;
import com.veldezo.youxi.activity.RedPacketDetailActivity;
import com.veldezo.youxi.activity.RedPacketDetailActivity_MembersInjector;
import com.veldezo.youxi.activity.RedPacketsRockActivity;
import com.veldezo.youxi.activity.RedPacketsRockActivity_MembersInjector;
import com.veldezo.youxi.activity.ServiceActivity;
import com.veldezo.youxi.activity.ServiceActivity_MembersInjector;
import com.veldezo.youxi.activity.SettingActivity;
import com.veldezo.youxi.activity.SettingActivity_MembersInjector;
import com.veldezo.youxi.activity.ShareActivity;
import com.veldezo.youxi.activity.ShareActivity_MembersInjector;
import com.veldezo.youxi.activity.StartRedPacketActivity;
import com.veldezo.youxi.activity.StartRedPacketActivity_MembersInjector;
import com.veldezo.youxi.activity.UserInfoActivity;
import com.veldezo.youxi.activity.UserInfoActivity_MembersInjector;
import com.veldezo.youxi.activity.WelcomeActivity;
import com.veldezo.youxi.activity.WelcomeActivity_MembersInjector;
import com.veldezo.youxi.activity.WithdrawDepositActivity;
import com.veldezo.youxi.activity.WithdrawDepositActivity_MembersInjector;
import com.veldezo.youxi.adapter.RedPacketRecordProvider2;
import com.veldezo.youxi.adapter.RedPacketRecordProvider2_MembersInjector;
import com.veldezo.youxi.adapter.ServiceChatAdapter;
import com.veldezo.youxi.adapter.ServiceChatAdapter_MembersInjector;
import com.veldezo.youxi.fragment.AccrueMoneyFragment;
import com.veldezo.youxi.fragment.AccrueMoneyFragment_MembersInjector;
import com.veldezo.youxi.fragment.IndexFragment;
import com.veldezo.youxi.fragment.IndexFragment_MembersInjector;
import com.veldezo.youxi.fragment.MineFragment;
import com.veldezo.youxi.fragment.MineFragment_MembersInjector;
import com.veldezo.youxi.fragment.MineRedPacketsFragment;
import com.veldezo.youxi.fragment.MineRedPacketsFragment_MembersInjector;
import com.veldezo.youxi.inject.model.AppModule;
import com.veldezo.youxi.inject.model.AppModule_ProvideContextFactory;
import com.veldezo.youxi.inject.model.AppModule_ProvideHttpClientFactory;
import com.veldezo.youxi.inject.model.AppModule_ProvideLiteOrmFactory;
import com.veldezo.youxi.inject.model.AppModule_ProvideRetrofitBuilderFactory;
import com.veldezo.youxi.inject.model.AppModule_ProvideRetrofitFactory;
import com.veldezo.youxi.net.OkHttpInstance;
import com.veldezo.youxi.net.OkHttpInstance_Factory;
import com.veldezo.youxi.presenter.CommentPresenter;
import com.veldezo.youxi.presenter.CommentPresenter_MembersInjector;
import com.veldezo.youxi.presenter.CommonPresenter;
import com.veldezo.youxi.presenter.CommonPresenter_MembersInjector;
import com.veldezo.youxi.presenter.DistsalePresenter;
import com.veldezo.youxi.presenter.DistsalePresenter_MembersInjector;
import com.veldezo.youxi.presenter.LocalPresenter;
import com.veldezo.youxi.presenter.LocalPresenter_MembersInjector;
import com.veldezo.youxi.presenter.OrderPresenter;
import com.veldezo.youxi.presenter.OrderPresenter_MembersInjector;
import com.veldezo.youxi.presenter.PacketPresenter;
import com.veldezo.youxi.presenter.PacketPresenter_MembersInjector;
import com.veldezo.youxi.presenter.SuperboxPresenter;
import com.veldezo.youxi.presenter.SuperboxPresenter_MembersInjector;
import com.veldezo.youxi.presenter.UserPresenter;
import com.veldezo.youxi.presenter.UserPresenter_MembersInjector;
import com.veldezo.youxi.store.db.SearchRecordDAO;
import com.veldezo.youxi.store.db.SearchRecordDAO_MembersInjector;
import com.veldezo.youxi.store.preference.DBStore;
import com.veldezo.youxi.store.preference.DBStore_Factory;
import com.veldezo.youxi.store.preference.UserStore;
import com.veldezo.youxi.store.preference.UserStore_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

  public final class DaggerAppComponent implements AppComponent {
    /**
     * Kept only for `context()`, which asks the module directly on every call instead of going
     * through a provider.
     */
    private AppModule appModule;

    /**
     * `SingleCheck` keeps the first value it gets and returns it afterwards. It takes no lock, so
     * two threads calling `get()` for the first time at once may each create a `UserStore`, and
     * only one of them is kept.
     */
    private Provider<UserStore> userStoreProvider;

    private Provider<DBStore> dBStoreProvider;

    /**
     * Not wrapped in any cache. Each `get()` calls the module again, so whatever `AppModule`
     * returns for the context is passed through unchanged.
     */
    private AppModule_ProvideContextFactory provideContextProvider;

    private Provider<OkHttpInstance> okHttpInstanceProvider;

    /**
     * `DoubleCheck` locks on first creation, so this component hands out exactly one
     * `OkHttpClient` even when first requested from several threads at once. The same holds for
     * the Retrofit builder, Retrofit and LiteOrm fields below.
     */
    private Provider<OkHttpClient> provideHttpClientProvider;

    private Provider<Retrofit.Builder> provideRetrofitBuilderProvider;

    private Provider<Retrofit> provideRetrofitProvider;

    private Provider<LiteOrm> provideLiteOrmProvider;

    /**
     * Private, so the only way in is `Builder.build()`, which has already rejected a missing
     * module. `initialize` therefore never sees a null `builder.appModule`.
     */
    private DaggerAppComponent(Builder builder) {
      initialize(builder);
    }

    public static Builder builder() {
      return new Builder();
    }

    /**
     * The assignments follow dependency order. Each factory captures the provider object passed to
     * `create` at that moment. Moving a line above the one that assigns its input would hand that
     * factory null, which would only fail later on its first `get()`. Nothing is built here; only
     * the wiring is set up.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {

      // Created first because the `UserStore`, `DBStore` and LiteOrm factories all take this
      // context provider as input.
      this.provideContextProvider = AppModule_ProvideContextFactory.create(builder.appModule);

      this.userStoreProvider =
          SingleCheck.<UserStore>provider(UserStore_Factory.create(provideContextProvider));

      this.dBStoreProvider =
          SingleCheck.<DBStore>provider(DBStore_Factory.create(provideContextProvider));

      this.appModule = builder.appModule;

      // Built on `userStoreProvider`, so the network layer reads the same cached `UserStore` that
      // the activities, fragments and presenters receive.
      this.okHttpInstanceProvider =
          SingleCheck.<OkHttpInstance>provider(OkHttpInstance_Factory.create(userStoreProvider));

      // The whole network chain is lazy. The first `provideRetrofitProvider.get()` asks for the
      // builder, which asks for the client, which asks for `OkHttpInstance`, which asks for
      // `UserStore`, which asks for the context. Each stage is created once and reused afterwards.
      this.provideHttpClientProvider =
          DoubleCheck.<OkHttpClient>provider(
              AppModule_ProvideHttpClientFactory.create(
                  builder.appModule, okHttpInstanceProvider));

      this.provideRetrofitBuilderProvider =
          DoubleCheck.<Retrofit.Builder>provider(
              AppModule_ProvideRetrofitBuilderFactory.create(
                  builder.appModule, provideHttpClientProvider));

      this.provideRetrofitProvider =
          DoubleCheck.<Retrofit>provider(
              AppModule_ProvideRetrofitFactory.create(
                  builder.appModule, provideRetrofitBuilderProvider));

      // Used only by the DAO subcomponent. The database object is not opened until the first DAO
      // is injected.
      this.provideLiteOrmProvider =
          DoubleCheck.<LiteOrm>provider(
              AppModule_ProvideLiteOrmFactory.create(builder.appModule, provideContextProvider));
    }

    /**
     * Gives `App` a reference to this component rather than to any single object, so the app can
     * later reach the subcomponent builders and the store accessors.
     */
    @Override
    public void inject(App app) {
      injectApp(app);
    }

    /**
     * Returns a new stateless builder on every call. Each resulting subcomponent still resolves
     * its objects through this component's cached providers.
     */
    @Override
    public ActivityComponent.Builder activityComponent() {
      return new ActivityComponentBuilder();
    }

    @Override
    public PresenterComponent.Builder presenterComponent() {
      return new PresenterComponentBuilder();
    }

    @Override
    public DAOComponent.Builder daoComponent() {
      return new DAOComponentBuilder();
    }

    /**
     * Returns the same cached `UserStore` that is injected everywhere else, subject to the
     * `SingleCheck` caveat on the field.
     */
    @Override
    public UserStore userStore() {
      return userStoreProvider.get();
    }

    @Override
    public DBStore dbStore() {
      return dBStoreProvider.get();
    }

    /**
     * Bypasses `provideContextProvider` and calls the module directly, with the same result since
     * that factory is uncached.
     */
    @Override
    public Context context() {
      return AppModule_ProvideContextFactory.proxyProvideContext(appModule);
    }

    /**
     * Writes only the component reference into `App`. The returned instance is ignored by
     * `inject`.
     */
    private App injectApp(App instance) {
      App_MembersInjector.injectMAppComponent(instance, this);
      return instance;
    }

    /**
     * Collects the one required module. A fresh builder comes only from
     * `DaggerAppComponent.builder()`.
     */
    public static final class Builder {
      private AppModule appModule;

      private Builder() {}

      /**
       * A null module is rejected at once, because `Preconditions.checkNotNull` throws
       * `NullPointerException`. A second call replaces the earlier module.
       */
      public Builder appModule(AppModule appModule) {
        this.appModule = Preconditions.checkNotNull(appModule);
        return this;
      }

      /**
       * Fails fast with `IllegalStateException` naming the module class when `appModule(...)` was
       * never called. Otherwise `initialize` would wire factories around a null module.
       */
      public AppComponent build() {
        if (appModule == null) {
          throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
        }
        return new DaggerAppComponent(this);
      }
    }

    /**
     * Holds no parameters, so `build()` can be called any number of times and each call yields an
     * independent but equivalent subcomponent.
     */
    private final class ActivityComponentBuilder implements ActivityComponent.Builder {
      @Override
      public ActivityComponent build() {
        return new ActivityComponentImpl(this);
      }
    }

    /**
     * An inner, non-static class, so every injector below reads the enclosing component's provider
     * fields. All activities, fragments and the two adapter classes share one cached `UserStore`.
     */
    private final class ActivityComponentImpl implements ActivityComponent {
      private ActivityComponentImpl(ActivityComponentBuilder builder) {}

      @Override
      public void inject(MainActivity mainActivity) {
        injectMainActivity(mainActivity);
      }

      @Override
      public void inject(LoginMobileActivity loginMobileActivity) {
        injectLoginMobileActivity(loginMobileActivity);
      }

      @Override
      public void inject(SettingActivity settingActivity) {
        injectSettingActivity(settingActivity);
      }

      @Override
      public void inject(RedPacketsRockActivity redPacketsRockActivity) {
        injectRedPacketsRockActivity(redPacketsRockActivity);
      }

      @Override
      public void inject(ServiceActivity serviceActivity) {
        injectServiceActivity(serviceActivity);
      }

      @Override
      public void inject(UserInfoActivity userInfoActivity) {
        injectUserInfoActivity(userInfoActivity);
      }

      @Override
      public void inject(BindingAlipayActivity bindingAlipayActivity) {
        injectBindingAlipayActivity(bindingAlipayActivity);
      }

      @Override
      public void inject(WithdrawDepositActivity withdrawDepositActivity) {
        injectWithdrawDepositActivity(withdrawDepositActivity);
      }

      @Override
      public void inject(EditMobileActivity editMobileActivity) {
        injectEditMobileActivity(editMobileActivity);
      }

      @Override
      public void inject(InviteActivity inviteActivity) {
        injectInviteActivity(inviteActivity);
      }

      @Override
      public void inject(MineEarningsActivity mineEarningsActivity) {
        injectMineEarningsActivity(mineEarningsActivity);
      }

      @Override
      public void inject(StartRedPacketActivity startRedPacketActivity) {
        injectStartRedPacketActivity(startRedPacketActivity);
      }

      @Override
      public void inject(ShareActivity shareActivity) {
        injectShareActivity(shareActivity);
      }

      @Override
      public void inject(RedPacketDetailActivity redPacketDetailActivity) {
        injectRedPacketDetailActivity(redPacketDetailActivity);
      }

      @Override
      public void inject(EditPasswordActivity editPasswordActivity) {
        injectEditPasswordActivity(editPasswordActivity);
      }

      @Override
      public void inject(BindingActivity bindingActivity) {
        injectBindingActivity(bindingActivity);
      }

      @Override
      public void inject(BindingPhoneActivity bindingPhoneActivity) {
        injectBindingPhoneActivity(bindingPhoneActivity);
      }

      @Override
      public void inject(WelcomeActivity welcomeActivity) {
        injectWelcomeActivity(welcomeActivity);
      }

      @Override
      public void inject(IndexFragment indexFragment) {
        injectIndexFragment(indexFragment);
      }

      @Override
      public void inject(MineFragment mineFragment) {
        injectMineFragment(mineFragment);
      }

      @Override
      public void inject(AccrueMoneyFragment accrueMoneyFragment) {
        injectAccrueMoneyFragment(accrueMoneyFragment);
      }

      @Override
      public void inject(MineRedPacketsFragment mineRedPacketsFragment) {
        injectMineRedPacketsFragment(mineRedPacketsFragment);
      }

      @Override
      public void inject(ServiceChatAdapter serviceChatAdapter) {
        injectServiceChatAdapter(serviceChatAdapter);
      }

      @Override
      public void inject(RedPacketRecordProvider2 redPacketRecordProvider2) {
        injectRedPacketRecordProvider2(redPacketRecordProvider2);
      }

      /**
       * Every `injectX` method follows one pattern. It pulls the cached object from the parent
       * provider, writes it through the matching members injector, and returns the instance, which
       * the public `inject` overloads ignore.
       */
      private MainActivity injectMainActivity(MainActivity instance) {
        MainActivity_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      private LoginMobileActivity injectLoginMobileActivity(LoginMobileActivity instance) {
        LoginMobileActivity_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      /**
       * Sets two fields, and is the only injector in this subcomponent that also receives
       * `DBStore`. The first settings screen is therefore what triggers `DBStore` creation through
       * this path.
       */
      private SettingActivity injectSettingActivity(SettingActivity instance) {
        SettingActivity_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        SettingActivity_MembersInjector.injectMDBStore(instance, dBStoreProvider.get());
        return instance;
      }

      private RedPacketsRockActivity injectRedPacketsRockActivity(RedPacketsRockActivity instance) {
        RedPacketsRockActivity_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      private ServiceActivity injectServiceActivity(ServiceActivity instance) {
        ServiceActivity_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      private UserInfoActivity injectUserInfoActivity(UserInfoActivity instance) {
        UserInfoActivity_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      private BindingAlipayActivity injectBindingAlipayActivity(BindingAlipayActivity instance) {
        BindingAlipayActivity_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      private WithdrawDepositActivity injectWithdrawDepositActivity(
          WithdrawDepositActivity instance) {
        WithdrawDepositActivity_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      private EditMobileActivity injectEditMobileActivity(EditMobileActivity instance) {
        EditMobileActivity_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      private InviteActivity injectInviteActivity(InviteActivity instance) {
        InviteActivity_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      private MineEarningsActivity injectMineEarningsActivity(MineEarningsActivity instance) {
        MineEarningsActivity_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      private StartRedPacketActivity injectStartRedPacketActivity(StartRedPacketActivity instance) {
        StartRedPacketActivity_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      private ShareActivity injectShareActivity(ShareActivity instance) {
        ShareActivity_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      private RedPacketDetailActivity injectRedPacketDetailActivity(RedPacketDetailActivity instance) {
        RedPacketDetailActivity_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      private EditPasswordActivity injectEditPasswordActivity(EditPasswordActivity instance) {
        EditPasswordActivity_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      private BindingActivity injectBindingActivity(BindingActivity instance) {
        BindingActivity_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      private BindingPhoneActivity injectBindingPhoneActivity(BindingPhoneActivity instance) {
        BindingPhoneActivity_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      private WelcomeActivity injectWelcomeActivity(WelcomeActivity instance) {
        WelcomeActivity_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      /**
       * Fragments are filled the same way as activities. A fragment and its host activity receive
       * the same `UserStore` object, not separate copies.
       */
      private IndexFragment injectIndexFragment(IndexFragment instance) {
        IndexFragment_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      private MineFragment injectMineFragment(MineFragment instance) {
        MineFragment_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      private AccrueMoneyFragment injectAccrueMoneyFragment(AccrueMoneyFragment instance) {
        AccrueMoneyFragment_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      private MineRedPacketsFragment injectMineRedPacketsFragment(MineRedPacketsFragment instance) {
        MineRedPacketsFragment_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      /**
       * Adapters are injected here too, so callers must have this activity subcomponent at hand
       * when creating them.
       */
      private ServiceChatAdapter injectServiceChatAdapter(ServiceChatAdapter instance) {
        ServiceChatAdapter_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      private RedPacketRecordProvider2 injectRedPacketRecordProvider2(RedPacketRecordProvider2 instance) {
        RedPacketRecordProvider2_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }
    }

    private final class PresenterComponentBuilder implements PresenterComponent.Builder {
      @Override
      public PresenterComponent build() {
        return new PresenterComponentImpl(this);
      }
    }

    /**
     * Every presenter receives Retrofit through `injectMService`. Five also receive `UserStore`:
     * User, Packet, Local, Distsale and Superbox. Injecting any presenter can trigger the whole
     * network chain the first time.
     */
    private final class PresenterComponentImpl implements PresenterComponent {
      private PresenterComponentImpl(PresenterComponentBuilder builder) {}

      @Override
      public void inject(UserPresenter userPresenter) {
        injectUserPresenter(userPresenter);
      }

      @Override
      public void inject(PacketPresenter packetPresenter) {
        injectPacketPresenter(packetPresenter);
      }

      @Override
      public void inject(LocalPresenter localPresenter) {
        injectLocalPresenter(localPresenter);
      }

      @Override
      public void inject(DistsalePresenter distsalePresenter) {
        injectDistsalePresenter(distsalePresenter);
      }

      @Override
      public void inject(CommonPresenter commonPresenter) {
        injectCommonPresenter(commonPresenter);
      }

      @Override
      public void inject(SuperboxPresenter superboxPresenter) {
        injectSuperboxPresenter(superboxPresenter);
      }

      @Override
      public void inject(OrderPresenter orderPresenter) {
        injectOrderPresenter(orderPresenter);
      }

      @Override
      public void inject(CommentPresenter commentPresenter) {
        injectCommentPresenter(commentPresenter);
      }

      private UserPresenter injectUserPresenter(UserPresenter instance) {
        // On the first presenter injected, this `get()` builds Retrofit and everything it depends
        // on. Later calls return the cached instance, so all presenters share one Retrofit object.
        UserPresenter_MembersInjector.injectMService(instance, provideRetrofitProvider.get());
        UserPresenter_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      private PacketPresenter injectPacketPresenter(PacketPresenter instance) {
        PacketPresenter_MembersInjector.injectMService(instance, provideRetrofitProvider.get());
        PacketPresenter_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      private LocalPresenter injectLocalPresenter(LocalPresenter instance) {
        LocalPresenter_MembersInjector.injectMService(instance, provideRetrofitProvider.get());
        LocalPresenter_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      private DistsalePresenter injectDistsalePresenter(DistsalePresenter instance) {
        DistsalePresenter_MembersInjector.injectMService(instance, provideRetrofitProvider.get());
        DistsalePresenter_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      /**
       * `CommonPresenter`, `OrderPresenter` and `CommentPresenter` receive only the Retrofit
       * instance, not `UserStore`.
       */
      private CommonPresenter injectCommonPresenter(CommonPresenter instance) {
        CommonPresenter_MembersInjector.injectMService(instance, provideRetrofitProvider.get());
        return instance;
      }

      private SuperboxPresenter injectSuperboxPresenter(SuperboxPresenter instance) {
        SuperboxPresenter_MembersInjector.injectMService(instance, provideRetrofitProvider.get());
        SuperboxPresenter_MembersInjector.injectMUserStore(instance, userStoreProvider.get());
        return instance;
      }

      private OrderPresenter injectOrderPresenter(OrderPresenter instance) {
        OrderPresenter_MembersInjector.injectMService(instance, provideRetrofitProvider.get());
        return instance;
      }

      private CommentPresenter injectCommentPresenter(CommentPresenter instance) {
        CommentPresenter_MembersInjector.injectMService(instance, provideRetrofitProvider.get());
        return instance;
      }
    }

    private final class DAOComponentBuilder implements DAOComponent.Builder {
      @Override
      public DAOComponent build() {
        return new DAOComponentImpl(this);
      }
    }

    /**
     * Has a single target. It hands the shared LiteOrm to `SearchRecordDAO`, and several DAO
     * instances all write through the same database object.
     */
    private final class DAOComponentImpl implements DAOComponent {
      private DAOComponentImpl(DAOComponentBuilder builder) {}

      @Override
      public void inject(SearchRecordDAO searchRecordDAO) {
        injectSearchRecordDAO(searchRecordDAO);
      }

      private SearchRecordDAO injectSearchRecordDAO(SearchRecordDAO instance) {
        // The first call here makes the module create LiteOrm from the context. Later DAOs reuse
        // it because of `DoubleCheck`.
        SearchRecordDAO_MembersInjector.injectMLiteOrm(instance, provideLiteOrmProvider.get());
        return instance;
      }
    }
  }
