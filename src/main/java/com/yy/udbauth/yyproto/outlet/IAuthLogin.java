package com.yy.udbauth.yyproto.outlet;

import com.yy.udbauth.yyproto.base.IAuthBiz;

/**
 * The login module (module type 0) of the native library.
 */
public interface IAuthLogin extends IAuthBiz {
}
