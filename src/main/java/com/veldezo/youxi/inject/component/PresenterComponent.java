/*
 * Declares the presenter subcomponent. Each `inject` overload fills one presenter's fields from
 * the parent component's shared objects. An instance is obtained only through the nested Builder
 * returned by the parent.
 */
package com.veldezo.youxi.inject.component;

import com.veldezo.youxi.inject.scope.PresenterInject;
import com.veldezo.youxi.presenter.CommentPresenter;
import com.veldezo.youxi.presenter.CommonPresenter;
import com.veldezo.youxi.presenter.DistsalePresenter;
import com.veldezo.youxi.presenter.LocalPresenter;
import com.veldezo.youxi.presenter.OrderPresenter;
import com.veldezo.youxi.presenter.PacketPresenter;
import com.veldezo.youxi.presenter.SuperboxPresenter;
import com.veldezo.youxi.presenter.UserPresenter;

import dagger.Subcomponent;

@PresenterInject
@Subcomponent
public interface PresenterComponent {

  /**
   * In the parent implementation, every presenter listed here receives the Retrofit instance.
   * User, Packet, Local, Distsale and Superbox also receive the `UserStore`.
   */
  void inject(UserPresenter userPresenter);
  void inject(PacketPresenter packetPresenter);
  void inject(LocalPresenter localPresenter);
  void inject(DistsalePresenter distsalePresenter);
  void inject(CommonPresenter commonPresenter);
  void inject(SuperboxPresenter superboxPresenter);
  void inject(OrderPresenter orderPresenter);
  void inject(CommentPresenter commentPresenter);

  /**用于创建PresenterComponent的Builder接口*/
  @Subcomponent.Builder
  interface Builder {
    PresenterComponent build();
  }
}
