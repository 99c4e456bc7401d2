package com.ixtadex.carworld.helpers.socialLogin;

import com.ixtadex.carworld.datamodels.Customer;

/**
 * Callback through which a social sign-in flow reports its outcome.
 */
public interface AuthenticationResponse {
    //when error occur in login
    void onError(String errorMsg);

    //when user is successfully authenticated
    void onResponse(Customer customer);
}
