/*
 * Dagger subcomponent, scoped by ActivityInject, that performs field injection into activities,
 * fragments, an adapter and a record provider. Each inject overload takes one concrete type, and
 * Java picks the overload by the argument's static type, so an object passed as a supertype has
 * only that supertype's fields filled. It is created through AppComponent.activityComponent() and
 * its argument-free Builder, so every binding comes from the parent AppComponent or from
 * constructor-injected classes.
 */
package com.veldezo.youxi.inject.component;

import com.veldezo.youxi.activity.BindingActivity;
import com.veldezo.youxi.activity.BindingAlipayActivity;
import com.veldezo.youxi.activity.BindingPhoneActivity;
import com.veldezo.youxi.activity.EditMobileActivity;
import com.veldezo.youxi.activity.EditPasswordActivity;
import com.veldezo.youxi.activity.InviteActivity;
import com.veldezo.youxi.activity.LoginMobileActivity;
import com.veldezo.youxi.activity.MainActivity;
import com.veldezo.youxi.activity.MineEarningsActivity;
import com.veldezo.youxi.activity.RedPacketDetailActivity;
import com.veldezo.youxi.activity.RedPacketsRockActivity;
import com.veldezo.youxi.activity.ServiceActivity;
import com.veldezo.youxi.activity.SettingActivity;
import com.veldezo.youxi.activity.ShareActivity;
import com.veldezo.youxi.activity.StartRedPacketActivity;
import com.veldezo.youxi.activity.UserInfoActivity;
import com.veldezo.youxi.activity.WelcomeActivity;
import com.veldezo.youxi.activity.WithdrawDepositActivity;
import com.veldezo.youxi.adapter.RedPacketRecordProvider2;
import com.veldezo.youxi.adapter.ServiceChatAdapter;
import com.veldezo.youxi.fragment.AccrueMoneyFragment;
import com.veldezo.youxi.fragment.IndexFragment;
import com.veldezo.youxi.fragment.MineFragment;
import com.veldezo.youxi.fragment.MineRedPacketsFragment;
import com.veldezo.youxi.inject.scope.ActivityInject;

import dagger.Subcomponent;

/********************************************
 * 类说明   : Activity inject
 ********************************************/

@Subcomponent
@ActivityInject
public interface ActivityComponent {

    /**
     * A target's injected fields stay null until it calls its matching inject overload.
     */
    void inject(WelcomeActivity welcomeActivity);

    void inject(LoginMobileActivity loginMobileActivity);

    void inject(MainActivity mainActivity);

    void inject(StartRedPacketActivity startRedPacketActivity);

    void inject(RedPacketDetailActivity redPacketDetailActivity);

    void inject(BindingAlipayActivity bindingAlipayActivity);

    void inject(WithdrawDepositActivity withdrawDepositActivity);

    void inject(EditPasswordActivity editPasswordActivity);

    void inject(MineEarningsActivity mineEarningsActivity);

    void inject(EditMobileActivity editMobileActivity);

    void inject(RedPacketsRockActivity redPacketsRockActivity);

    void inject(BindingActivity bindingActivity);

    void inject(SettingActivity settingActivity);

    void inject(UserInfoActivity userInfoActivity);

    void inject(ServiceActivity serviceActivity);

    void inject(InviteActivity inviteActivity);

    void inject(BindingPhoneActivity bindingPhoneActivity); //绑定手机

    void inject(ShareActivity shareActivity);

    /**
     * Fragments follow the same pattern. For example, inject(MineFragment) sets mUserStore in the
     * same way MineFragment_MembersInjector does.
     */
    void inject(AccrueMoneyFragment fragment);
    void inject(MineFragment fragment);
    void inject(IndexFragment fragment);
    void inject(MineRedPacketsFragment fragment);


    /**
     * Non-screen classes injected here share the ActivityInject scope, so any scoped binding is
     * the same instance for everything injected by one component instance.
     */
    void inject(RedPacketRecordProvider2 provider2);

    void inject(ServiceChatAdapter serviceChatAdapter);


    /**
     * The Builder has no setter methods, so build() needs nothing beyond the parent's bindings.
     * Each build() call yields a new component with its own ActivityInject-scoped instances.
     */
    @Subcomponent.Builder
    interface Builder{
        ActivityComponent build();
    }

}
